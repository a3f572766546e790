/*
 * Slides a translucent menu over the single-player preparation screen. The menu has a band with
 * placement instructions or an error, a play button that slides it away, and a home button that
 * leaves at once. show() takes input and saves the previous processor, and hide() returns input
 * and animates the stage off the top. The shown and hiding flags let the screen decide whether to
 * act and draw it. Unlike MultiplayerPreparePauseMenuStage, there is no quit dialog and no client
 * call.
 */
package com.ph.planes.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.ph.planes.BaseGame;
import com.ph.planes.Klooni;
import com.ph.planes.actors.Band;
import com.ph.planes.actors.PrepareBand;
import com.ph.planes.actors.SoftButton;
import com.ph.planes.extra.model.PilotUtils;
import com.ph.planes.model.http.pojo.Pilot;

import java.util.concurrent.atomic.AtomicBoolean;

public class PreparePauseMenuStage extends Stage {

    private final Band band;
    private final SoftButton homeButton;
    private final SoftButton playButton;
    private boolean shown;
    private boolean hiding;
    private InputProcessor lastInputProcessor;
    /**
     * Lets show() hide the home button on the first appearance only.
     */
    private boolean firstTime = true;
    private AtomicBoolean updateSent = new AtomicBoolean();

    private final ShapeRenderer shapeRenderer = new ShapeRenderer(20);

    PreparePauseMenuStage(final Skin skin, PrepareBattleLayout layout, Pilot myPilot) {
        Table table = new Table();
        table.setFillParent(true);
        this.addActor(table);

        band = new PrepareBand(skin, layout);
        band.setLongText(Klooni.language("PlacePlanesInstructions", PilotUtils.getPilotTitle(myPilot)));
        addActor(band);

        homeButton = new SoftButton(2, "home_texture");
        table.add(homeButton).space(16);


        homeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Goes home directly, without a confirmation step.
                BaseGame.transitionToHomeScreen();
            }
        });

        table.row();

        playButton = new SoftButton(3, "play_texture");
        table.add(playButton).space(16);

        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hide();
            }
        });

    }

    /**
     * Input returns before the 0.5 s swing-in starts. hiding stays true until the trailing
     * runnable runs at the end of the move, so the screen keeps acting the stage until then.
     */
    private void hide() {
        shown = false;
        hiding = true;
        Gdx.input.setInputProcessor(lastInputProcessor);
        this.addAction(Actions.sequence(Actions.moveTo(0, Gdx.graphics.getHeight(), 0.5f, Interpolation.swingIn),
                new RunnableAction() {

                    @Override
                    public void run() {
                        hiding = false;
                    }

                }));

    }


    void show() {
        if (firstTime) {
            homeButton.setVisible(false);
        } else {
            homeButton.setVisible(true);
        }
        firstTime = false;
        // Saved before replacing it so hide() can hand input back; a second show keeps the one
        // saved by the first.
        if (Gdx.input.getInputProcessor() != this) {
            lastInputProcessor = Gdx.input.getInputProcessor();
        }
        Gdx.input.setInputProcessor(this);
        shown = true;
        hiding = false;
        // Added first, this instant move to one screen-height up applies before the 0.75 s
        // swing-out records its start, so the menu drops in from above.
        addAction(Actions.moveTo(0, Gdx.graphics.getHeight()));
        this.addAction(Actions.moveTo(0, 0, 0.75f, Interpolation.swingOut));
    }

    boolean isShown() {
        return shown;
    }

    boolean isHiding() {
        return hiding;
    }

    /**
     * The 10% tint over the whole screen is drawn only while shown, not during the slide-out.
     */
    @Override
    public void draw() {
        if (shown) {
            Gdx.gl.glEnable(GL20.GL_BLEND);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            Color color = new Color(Klooni.theme.bandColor);
            color.a = 0.1f;
            shapeRenderer.setColor(color);
            shapeRenderer.rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            shapeRenderer.end();
        }

        super.draw();
    }

    @Override
    public boolean keyUp(int keyCode) {
        // P or Back closes the menu, as play does, mirroring the screen's keys that open it.
        if ((keyCode == Input.Keys.P || keyCode == Input.Keys.BACK) && playButton.isVisible()) {
            hide();
        }
        return super.keyUp(keyCode);
    }

    /**
     * With play hidden, neither the button nor P/Back can close the menu. Home is the only way
     * out, unless this is the first show, when home is hidden too.
     */
    public void error(String errorString) {
        playButton.setVisible(false);
        band.setLongText(errorString);
        show();
    }

    /**
     * Releases the stage first, then its own shape renderer.
     */
    @Override
    public void dispose() {
        super.dispose();
        shapeRenderer.dispose();
    }
}
