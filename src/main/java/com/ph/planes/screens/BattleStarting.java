/*
 * Draws an overlay on its own Stage with an info text and a countdown button, used either to start
 * an AI battle or to lock the board early. A start method builds the button, and draw advances the
 * countdown each frame, then triggers the button's own click once time runs out, firing its change
 * listener. Callers route input to getStage while isShown is true and call cancel to hide the
 * overlay.
 */
package com.ph.planes.screens;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.model.http.pojo.Battle;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.screens2.AiBattleScreen;

/**
 * This is a small class for a button for when the battle is starting.
 */
public class BattleStarting {
    private final Stage uiStage;
    private Skin skin;
    private Pilot myPilot;
    private Table uiTable;
    private TextButton startButton;

    /**
     * Countdown state: draw adds each frame's delta to the elapsed time, and the button shows
     * maxTimeSeconds minus that value.
     */
    private float elapsedTimeSeconds;
    private float maxTimeSeconds;
    private String buttonText;
    /**
     * Set once the button fires, by hand or by timeout; draw does nothing while it is true.
     */
    private boolean clicked;
    private boolean isShown = false;
    private PogPreferences prefs;

    public BattleStarting(PogPreferences prefs, Skin skin, Pilot myPilot) {
        this.prefs = prefs;
        this.skin = skin;
        this.myPilot = myPilot;
        uiStage = new Stage();
    }

    public void cancel() {
        isShown = false;
        elapsedTimeSeconds = 0;
    }

    public void startWithBattleButton(Battle battle, PilotWar war, int battleCount) {
        maxTimeSeconds = 5;
        start(generateBattleButton(battle, war, battleCount));
    }

    /**
     * The countdown length is the time left until performLockAt: a deadline 6000 ms ahead gives 6
     * seconds, and a deadline already past gives a negative length, so the next draw fires the
     * button at once.
     */
    public void startWithLockBoardButton(long performLockAt, Runnable lockBoardNow) {
        int millis = (int) (performLockAt - System.currentTimeMillis());
        maxTimeSeconds = millis / 1000f;
        start(generateLockBoardButton(lockBoardNow));
    }

    private TextButton generateBattleButton(final Battle battle, final PilotWar war, final int battleCount) {
        buttonText = Klooni.language("BattleStartingIn");
        // The label starts at 5, matching the fixed five-second battle countdown until draw
        // rewrites it.
        TextButton startingButton = new TextButton(buttonText + " 5", skin);
        startingButton.setChecked(true);
        startingButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                clicked = true;
                Klooni.transitionTo(new AiBattleScreen(prefs, skin, battle, war, battleCount, myPilot));
            }
        });
        return startingButton;
    }

    private TextButton generateLockBoardButton(final Runnable lockBoardNow) {
        buttonText = Klooni.language("BoardGetsLockedIn");
        TextButton startingButton = new TextButton(buttonText + " 5", skin);
        startingButton.setChecked(true);
        startingButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                clicked = true;
                lockBoardNow.run();
            }
        });
        return startingButton;
    }

    /**
     * Replaces any earlier overlay table with a new one; the button must be stored in startButton
     * before setFadeInAction runs, since that method fades the stored button.
     */
    private void start(TextButton startButton) {
        isShown = true;

        Label battleBeginText = ColoredLabel.of(Klooni.language("BattleStartingInfo"), skin);
        battleBeginText.setWrap(true);

        this.startButton = startButton;
        setFadeInAction(battleBeginText);

        Table uiTable = createUiTable();
        Table buttonContainer = new Table();
        buttonContainer.row();
        buttonContainer.add(battleBeginText).fillX().expandX();
        buttonContainer.row();
        buttonContainer.add(this.startButton).padTop(20);

        uiTable.row();
        uiTable.add(buttonContainer).expand().fillX().align(Align.top).padLeft(10).padRight(10).padTop(100);
    }

    /**
     * Both actors start fully transparent and fade in over half a second, driven by uiStage.act in
     * draw.
     */
    private void setFadeInAction(Label battleBeginText) {
        Color color = battleBeginText.getColor();
        battleBeginText.setColor(color.r, color.g, color.b, 0);
        battleBeginText.addAction(Actions.fadeIn(0.5f));
        Color startButtonColor = startButton.getColor();
        startButton.setColor(startButtonColor.r, startButtonColor.g, startButtonColor.b, 0f);
        startButton.addAction(Actions.fadeIn(0.5f));
    }

    private Table createUiTable() {
        if (uiTable != null) {
            uiTable.remove();
        }
        uiTable = new Table();
        uiTable.setFillParent(true);
        uiStage.addActor(uiTable);
        return uiTable;
    }

    public void draw(float delta) {
        if (!isShown || clicked) {
            return;
        }

        elapsedTimeSeconds += delta;
        float left = maxTimeSeconds - elapsedTimeSeconds;
        // Seconds are rounded to the nearest whole number, so 4.6 seconds left shows 5 and 0.4
        // shows 0; the button fires only once the remainder drops below zero.
        if (left >= 0) {
            startButton.setText(buttonText + " " + Math.round(left));
        } else {
            clicked = true;
            // Flags the click first so later frames skip the countdown, then reuses the button's
            // click listener with no event to fire its change listener as a real tap would.
            ClickListener clickListener = startButton.getClickListener();
            clickListener.clicked(null, 0, 0);
        }

        uiStage.act(delta);
        uiStage.draw();
    }

    public InputProcessor getStage() {
        return uiStage;
    }

    public boolean isShown() {
        return isShown;
    }

    public void dispose() {
        uiStage.dispose();
    }
}
