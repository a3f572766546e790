/*
 * Shows a countdown to a fixed wall-clock end time for the preparation phase, recomputed from the
 * current milliseconds on every draw. The text switches between a waiting-for-opponent message and
 * a time-left message, and it turns red in the last five seconds. hide only stops drawing; the
 * countdown and preparationTimeExpired keep running on the clock.
 */
package com.ph.planes.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.Klooni;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.screens.PrepareBattleLayout;

public class PreparationTimer {

    private final Label label;
    private float timeElapsedSeconds = 0f;
    private boolean hide;
    private boolean waitingOtherPlayer;
    private long prepareEndTimestamp;

    /**
     *
     * @param skin Needed to create labels
     */
    public PreparationTimer(Skin skin, PrepareBattleLayout listener, long prepareEndTimestamp) {
        // Placeholder text; draw replaces it every frame.
        label = ColoredLabel.withMarkdown("A", skin);
        this.prepareEndTimestamp = prepareEndTimestamp;
        // Called last, so the label already exists when the listener reads this timer.
        listener.updateTimeLeftLabel(this);
    }

    public boolean preparationTimeExpired() {
        // Only a time strictly after the end counts as expired, whether or not the timer is hidden
        // or drawn.
        return System.currentTimeMillis() > prepareEndTimestamp;
    }

    public void draw(SpriteBatch batch, float deltaTime) {
        if (hide) {
            return;
        }
        timeElapsedSeconds += deltaTime;
        label.setText(getLabelText());
        label.draw(batch, 1);
    }

    /**
     * Rounds to the nearest second and clamps at zero: 4.4 s left shows 4, 4.6 s shows 5, and an
     * end time already past shows 0.
     */
    protected int getTimeRemainingSeconds() {
        float timeRemainingFloat = getTimeRemainingFloat();
        return Math.max(0, Math.round(timeRemainingFloat));
    }

    private float getTimeRemainingFloat() {
        return (prepareEndTimestamp - System.currentTimeMillis()) / 1000f;
    }

    private String getLabelText() {
        int preparationCountdownSecondsRemaining = getTimeRemainingSeconds();
        String color = "[DARK_GREEN]";
        // At five seconds or less, including zero, the number gets the red markup tag instead of
        // dark green; the rest of the text stays black.
        if (preparationCountdownSecondsRemaining <= 5) {
            color = "[RED]";
        }
        return "[BLACK]" + getText(color, preparationCountdownSecondsRemaining);
    }

    private String getText(String color, int preparationCountdownSecondsRemaining) {
        String text;
        // The same color tag and seconds go into whichever message key applies.
        if (waitingOtherPlayer) {
            text = Klooni.language("WaitingForOtherPlayerToPrepare", color, preparationCountdownSecondsRemaining);
        } else {
            text = Klooni.language("PrepareTimeRemaining", color, preparationCountdownSecondsRemaining);
        }
        return text;
    }

    public float getLabelHeight() {
        return label.getHeight() * 2;
    }

    public void setLabelBounds(float scoreLabelX, float scoreLabelY, float scoreLabelWidth, float scoreLabelHeight) {
        label.setBounds(scoreLabelX, scoreLabelY, scoreLabelWidth, scoreLabelHeight);
    }

    public void hide() {
        hide = true;
    }

    public void show() {
        hide = false;
    }

    public void setWaitingOtherPlayer(boolean waitingOtherPlayer) {
        this.waitingOtherPlayer = waitingOtherPlayer;
    }
}
