/*
 * A scene2d stage slides a translucent menu over the battle-preparation view. The menu has a band
 * with placement instructions or an error text, a play button that slides it away, and a home
 * button that opens a quit confirmation. show() saves the current input processor and takes input,
 * and hide() gives input back and animates the stage off the top. The shown and hiding flags tell
 * the owner whether to keep acting and drawing it. Confirming the quit dialog tells the game
 * client once that this challenge is abandoned, then calls the base screen's cache expiry and goes
 * home.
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
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.ph.planes.Klooni;
import com.ph.planes.actors.Band;
import com.ph.planes.actors.PrepareBand;
import com.ph.planes.actors.SoftButton;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.model.PilotUtils;
import com.ph.planes.extra.screens.PogBaseScreen;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.websocket.PlanesGameClient;

import java.util.concurrent.atomic.AtomicBoolean;

public class MultiplayerPreparePauseMenuStage extends Stage {

    /**
     * Used only to paint the full-screen tint in draw(). It is created with room for 20 vertices
     * per batch and released in dispose().
     */
    private final ShapeRenderer shapeRenderer;
    private final Band band;

    /**
     * shown is true from show() until hide(). hiding is true from hide() until the slide-out
     * action finishes, so an owner can keep calling act and draw for the exit animation.
     */
    private boolean shown;
    private boolean hiding;
    /**
     * The processor that had input before the first show(); hide() restores it.
     */
    private InputProcessor lastInputProcessor;

    private final SoftButton homeButton;
    private final SoftButton playButton;

    /**
     * Set on the first Quit confirmation. getAndSet checks and sets it in a single atomic step.
     */
    private AtomicBoolean updateSent = new AtomicBoolean();
    private final PlanesGameClient client;
    private final long challengeId;
    private final Pilot myPilot;
    private final PogPreferences prefs;
    /**
     * True until the first show(), which hides the home button so the first appearance offers only
     * play.
     */
    private boolean firstTime = true;

    MultiplayerPreparePauseMenuStage(PogPreferences prefs, final Skin skin,
                                     PrepareBattleLayout layout,
                                     PlanesGameClient client,
                                     long challengeId,
                                     Pilot myPilot) {
        this.prefs = prefs;
        this.client = client;
        this.challengeId = challengeId;
        this.myPilot = myPilot;
        shapeRenderer = new ShapeRenderer(20);
        Table table = new Table();
        table.setFillParent(true);
        this.addActor(table);

        band = new PrepareBand(skin, layout);
        // The band starts with placement instructions naming the pilot's title, and error()
        // replaces this text.
        band.setLongText(Klooni.language("PlacePlanesInstructions", PilotUtils.getPilotTitle(myPilot)));
        addActor(band);

        homeButton = new SoftButton(2, "home_texture");
        table.add(homeButton).space(16);


        homeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // A new dialog is built on each press. It is non-modal and shown on this stage, so
                // the stage's own input stays active.
                createQuitDialog(skin).show(MultiplayerPreparePauseMenuStage.this);
            }
        });

        // Starts a new row so play sits under home, each with 16 px spacing.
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
     * Builds the quit confirmation. Quit passes "gohome" to result(), and BackToBattle passes
     * "close", which result() ignores, so the dialog simply closes as it does by default.
     */
    private Dialog createQuitDialog(final Skin skin) {
        Label warningLabel = ColoredLabel.of(Klooni.language("QuitBattleWarning"), skin);
        warningLabel.setWrap(true);

        Dialog dialog = new Dialog("", skin, "default") {
            @Override
            public void result(Object object) {
                if ("gohome".equals(object.toString())) {
                    // Notify the server only once, even if the dialog is confirmed repeatedly
                    if (!updateSent.getAndSet(true)) {
                        client.abandonChallengeAsync(challengeId);
                    }
                    // Cache expiry and the home transition run on every confirmation, not only the
                    // first.
                    PogBaseScreen.expireCaches(prefs);
                    Klooni.transitionToHomeScreen();
                }
            }
        };

        dialog.button(Klooni.language("Quit"), "gohome");
        dialog.button(Klooni.language("BackToBattle"), "close");
        // The background is at least 90% of the screen width, e.g. 972 px on a 1080 px screen, so
        // the wrapped warning label has room.
        dialog.getBackground().setMinWidth(Gdx.graphics.getWidth() * .9f);
        dialog.getButtonTable().row().expandX();
        dialog.getContentTable().add(warningLabel).left().fillX().expandX();
        dialog.setModal(false);
        return dialog;
    }


    /**
     * Input goes back before the 0.5 s slide-out starts, so touches during the animation reach the
     * previous processor. The trailing RunnableAction clears hiding only once the stage has moved
     * fully above the screen.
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

        if(firstTime) {
            homeButton.setVisible(false);
        } else {
            homeButton.setVisible(true);
        }
        firstTime = false;
        // Saved before replacing it so hide() can hand input back to the previous processor; a
        // second show keeps the one saved by the first.
        if (Gdx.input.getInputProcessor() != this) {
            lastInputProcessor = Gdx.input.getInputProcessor();
        }
        Gdx.input.setInputProcessor(this);
        shown = true;
        hiding = false;
        // Actions run in the order added, so this instant jump to one screen-height up lands
        // before the 0.75 s move records its starting point. As a result the menu swings down from
        // above the screen.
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
     * While shown, lays a fill of the theme's band colour at 10% alpha over the whole screen,
     * beneath the stage's actors. During the slide-out shown is already false, so only the actors
     * are drawn.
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
        // P or Back closes the menu, as play does. These are the same keys the screen uses to open
        // it.
        if ((keyCode == Input.Keys.P || keyCode == Input.Keys.BACK) && playButton.isVisible()) {
            hide();
        }
        return super.keyUp(keyCode);
    }

    /**
     * Hiding play also turns off P/Back closing in keyUp, so the menu can no longer be dismissed.
     * Only home remains, and on a first show home is hidden as well.
     */
    public void error(String errorString) {
        playButton.setVisible(false);
        band.setLongText(errorString);
        show();
    }

    /**
     * Releases the stage's own resources, then the shape renderer it owns.
     */
    @Override
    public void dispose() {
        super.dispose();
        shapeRenderer.dispose();
    }
}
