/*
 * Pause and result overlay for the online battle: a Stage that slides down over the screen with a
 * faint tinted backdrop, a text band and home and play buttons. show saves the current input
 * processor and takes input; hide hands input back and slides the stage up, keeping hiding true
 * until the slide ends so the caller keeps drawing it. Before updateLabelsOnGameFinished the home
 * button asks for confirmation and tells the server once that the challenge was abandoned; after
 * it, the button goes straight home.
 */
package com.ph.planes.screens2;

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
import com.ph.planes.extra.screens.PogBaseScreen;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.model.http.pojo.multiplayer.server.WarFinished;
import com.ph.planes.websocket.PlanesGameClient;

import java.util.concurrent.atomic.AtomicBoolean;

class MultiplayerPauseMenuStage extends Stage {

    private final PogPreferences prefs;
    private final ShapeRenderer shapeRenderer;
    private final Band band;
    private final SoftButton homeButton;
    private final SoftButton playButton;
    /**
     * Set by updateLabelsOnGameFinished; decides whether the home button asks for confirmation.
     */
    private boolean finished;
    private boolean shown;
    private boolean hiding;
    private InputProcessor lastInputProcessor;
    /**
     * Shared by every quit dialog, so the abandon request goes out at most once however many
     * dialogs are confirmed.
     */
    private AtomicBoolean updateSent = new AtomicBoolean();
    /**
     * The first show, made by the battle screen when it starts, hides the home button; every later
     * show reveals it.
     */
    private boolean firstTime = true;
    private PlanesGameClient client;
    private long challengeId;

    MultiplayerPauseMenuStage(PogPreferences prefs, final Skin skin, BattleLayout layout, PlanesGameClient client,
                              long challengeId, final Runnable stopAutoTimer) {
        this.prefs = prefs;
        this.client = client;
        this.challengeId = challengeId;
        // Small batch capacity, since draw fills only one rectangle.
        this.shapeRenderer = new ShapeRenderer(20);
        Table table = new Table();
        table.setFillParent(true);
        this.addActor(table);
        this.band = new PrepareBand(skin, layout);
        band.setLongText(Klooni.language("BattleStartedInfo"));
        this.addActor(band);

        homeButton = new SoftButton(2, "home_texture");
        table.add(homeButton).space(16f);
        homeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // A new confirmation dialog is built on each press while the war is running.
                if (! finished) {
                    createQuitDialog(skin, stopAutoTimer).show(MultiplayerPauseMenuStage.this);
                } else {
                    Klooni.transitionToHomeScreen();
                }
            }
        });
        table.row();

        playButton = new SoftButton(3, "play_texture");
        table.add(playButton).space(16f);
        playButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hide();
            }
        });
    }

    private Dialog createQuitDialog(Skin skin, final Runnable stopAutoTimer) {
        Label label = ColoredLabel.of(Klooni.language("QuitBattleWarning"), skin);
        label.setWrap(true);
        // Only "gohome" acts: it stops the auto-close timer, abandons the challenge once, expires
        // caches and goes home; "close" just dismisses the dialog.
        Dialog dialog = new Dialog("", skin, "default") {
            @Override
            public void result(Object obj) {
                if ("gohome".equals(obj.toString())) {
                    stopAutoTimer.run();
                    // Notify the server only once that the challenge was abandoned
                    if (! updateSent.getAndSet(true)) {
                        client.abandonChallengeAsync(challengeId);
                    }
                    PogBaseScreen.expireCaches(prefs);
                    Klooni.transitionToHomeScreen();
                }
            }
        };

        dialog.button(Klooni.language("Quit"), "gohome");
        dialog.button(Klooni.language("BackToBattle"), "close");
        dialog.getBackground().setMinWidth(Gdx.graphics.getWidth() * 0.9f);
        dialog.getButtonTable().row().expandX();
        dialog.getContentTable().add(label).left().fillX().expandX();
        // Non-modal, so the dialog does not block input to the rest of this stage.
        dialog.setModal(false);

        return dialog;
    }

    private void hide() {
        shown = false;
        hiding = true;
        // Restores whatever processor show saved before the menu took input.
        Gdx.input.setInputProcessor(lastInputProcessor);
        addAction(Actions.sequence(
                Actions.moveTo(0, Gdx.graphics.getHeight(), 0.5f, Interpolation.swingIn),
                new RunnableAction() {
                    @Override
                    public void run() {
                        // Runs only after the 0.5 s slide, so the battle screen keeps drawing the
                        // stage until it has left the screen.
                        hiding = false;
                    }
                }
        ));
    }

    void show() {
        if (firstTime) {
            homeButton.setVisible(false);
        } else {
            homeButton.setVisible(true);
        }
        firstTime = false;
        // A second show keeps the processor saved by the first.
        if (Gdx.input.getInputProcessor() != this) {
            lastInputProcessor = Gdx.input.getInputProcessor();
        }
        Gdx.input.setInputProcessor(this);
        shown = true;
        hiding = false;
        // Jumps to the top first so each show slides down from off-screen over 0.75 s.
        addAction(Actions.moveTo(0, Gdx.graphics.getHeight()));
        addAction(Actions.moveTo(0, 0, 0.75f, Interpolation.swingOut));
    }

    boolean isShown() {
        return shown;
    }

    boolean isHiding() {
        return hiding;
    }

    @Override
    public void draw() {
        // The tint is drawn only while shown, not while sliding away; alpha 0.1 keeps the battle
        // visible underneath.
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
        if (keyCode == Input.Keys.P || keyCode == Input.Keys.BACK) {
            hide();
        }
        // Passed on to the Stage so its actors still receive the key event.
        return super.keyUp(keyCode);
    }

    public void updateLabelsOnGameFinished(WarFinished warFinished) {
        finished = true;
        homeButton.setVisible(true);
        playButton.setVisible(true);
        String topText = warFinished.getOverlayMessage();
        // Honor lost is shown only when no honor was won; with honor won 5 and credits 10, the
        // band reads the overlay message, the honor text, then the credits text on a new line.
        if (warFinished.getHonorWon() > 0) {
            topText += " " + Klooni.language("HonorWonWarFinished", warFinished.getHonorWon());
        } else if (warFinished.getHonorLost() > 0) {
            topText += " " + Klooni.language("HonorLostWarFinished", warFinished.getHonorLost());
        }
        String longText;
        if (warFinished.getCreditsReceived() > 0) {
            longText = topText + "\n" + Klooni.language("CreditsReceivedWarFinished", warFinished.getCreditsReceived());
        } else {
            longText = topText;
        }
        band.setLongText(longText);
    }

    @Override
    public void dispose() {
        super.dispose();
        shapeRenderer.dispose();
    }
}
