/*
 * Base class for a turn-based battle scorer. It tracks whose turn it is, counts down to a turn-end
 * timestamp, and times an arsenal-item animation. The constructor builds two arrow images and
 * three markdown labels from the skin; subclasses place them through the set*Bounds methods, draw
 * them, and refresh the text with the update methods. While an arsenal weapon is pending, that
 * flag overrides the stored turn: getTurn reports PENDING, isTimeOver is false and shouldHide is
 * true, until setTurn or a setter clears it.
 */
package com.ph.planes.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.model.http.pojo.Move;
import com.ph.planes.model.http.pojo.Turn;

public abstract class BaseScorer {

    protected final PogPreferences prefs;
    protected final Skin skin;
    protected final Image arrowMe, arrowOpponent;
    protected final Label myTimeLabel;
    protected final Label opponentTimeLabel;
    protected final Label centerLabel;


    /**
     * Turn as last set; getTurn may report PENDING instead of this value.
     */
    protected Turn turn;
    /**
     * A value of 0 or 1, with a known turn and no move yet, makes updateLabels show the first-turn
     * message.
     */
    protected int turnIndex;

    /**
     * Turn deadline in epoch milliseconds, compared against System.currentTimeMillis; 0 means no
     * deadline for isTimeOver.
     */
    protected long timestampEnd;
    /**
     * Reset to 0 by setTurn and read by getAlpha for the fade-in.
     */
    protected float timeElapsed;
    /**
     * Once updateCenterLabel sets warnedAboutTimeLow, the low-time warning is not repeated unless
     * the flag is cleared again.
     */
    protected boolean hide, warnedAboutTimeLow;
    private boolean hideWhosTurnItIs;

    protected Move lastMove;

    /**
     * The arsenal animation counts up in draw and is compared against its duration, both in
     * seconds.
     */
    private boolean arsenalWeaponPending;
    private float arsenalAnimationDuration;
    private float arsenalAnimationTimeElapsed;

    public BaseScorer(PogPreferences prefs, Skin skin, Turn turn, long timestampEnd) {
        this.prefs = prefs;
        this.skin = skin;
        this.arrowMe = new Image(skin.getDrawable("battle_arrow_me_texture"));
        this.arrowOpponent = new Image(skin.getDrawable("battle_arrow_opponent_texture"));
        this.myTimeLabel = createLabel();
        this.myTimeLabel.setAlignment(Align.left);
        this.opponentTimeLabel = createLabel();
        this.opponentTimeLabel.setAlignment(Align.left);
        this.centerLabel = createLabel();
        this.centerLabel.setAlignment(Align.left);
        this.turn = turn;
        this.timestampEnd = timestampEnd;

        // lastMove is still null here, so only the first-turn text can be set.
        updateLabels();
    }

    public BaseScorer(PogPreferences preferences, Skin skin) {
        // With a null turn and a 0 deadline, isTimeOver stays false and no initial center text is
        // set.
        this(preferences, skin, null, 0L);
    }

    private Label createLabel() {
        // Markdown is enabled so bracketed color tags such as [RED] render; the placeholder text
        // is replaced by the update methods.
        Label label = ColoredLabel.withMarkdown("A", skin);
        label.setAlignment(Align.left);
        return label;
    }

    public void hide() {
        hide = true;
    }

    protected int getTimeRemaining() {
        // Rounds to whole seconds and clamps at zero; for example, 6.4 s gives 6 and -2 s gives 0.
        return Math.max(0, Math.round(getTimeRemainingFloat()));
    }

    protected float getTimeRemainingFloat() {
        // Goes negative once the deadline passes.
        return (timestampEnd - System.currentTimeMillis()) / 1000f;
    }

    /**
     * Advances the arsenal animation; subclasses draw the scorer
     *
     * @param delta Elapsed time between frames
     */
    public void draw(SpriteBatch batch, float delta) {
        arsenalAnimationTimeElapsed += delta;
    }

    protected void updateCenterLabel() {
        // This fires once at 7 seconds or less on my turn. It recolors the "[BLUE]" your-turn
        // suffix written by updateLabels to red and vibrates.
        if (turn == Turn.MINE && getTimeRemaining() <= 7 && !warnedAboutTimeLow) {
            centerLabel.setText(centerLabel.getText().replace("BLUE", "RED"));
            centerLabel.invalidate();
            warnedAboutTimeLow = true;
            Klooni.mediumVibrate();
        }
    }

    protected void updateTimeLabels() {
        int timeremaining = getTimeRemaining();
        if (turn == Turn.MINE) {
            // The same 7-second threshold as the center-label warning.
            String timeColor = timeremaining <= 7 ? "RED" : "DARK_GREEN";
            myTimeLabel.setText("[" + timeColor + "]" + timeremaining + "s");
        } else {
            opponentTimeLabel.setText("[RED]" + timeremaining + "s");
        }
    }

    protected void updateLabels() {
        // Initial label
        if (lastMove == null) {
            // With no move yet, only the first turn gets a message; otherwise the existing text is
            // left unchanged.
            if (turnIndex <= 1 && turn != null) {
                if (turn == Turn.MINE) {
                    centerLabel.setText("[BLACK]" + Klooni.language("ItsYourFirstTurn"));
                } else {
                    centerLabel.setText("[BLACK]" + Klooni.language("ItsHisTurn"));
                }
            }

            return;
        }

        // A move happened
        if (lastMove.getTurn() == Turn.OPPONENT) {
            // An event not listed below leaves only the turn suffix.
            String event = "";
            switch (lastMove.getEvent()) {
                case HIT_BODY:
                    event = "[ORANGE]" + Klooni.language("HeHitYou");
                    break;
                case MISSED:
                    event = "[DARK_GREEN]" + Klooni.language("HeMissedYou");
                    break;
                case HIT_COCKPIT:
                    event = "[RED]" + Klooni.language("HeGotYouDown");
                    break;
                case TIME_EXPIRED:
                    event = "[BLACK]" + Klooni.language("HisTimeExpired");
                    break;
                case ARSENAL_ITEM:
                    event = "[BLACK]" + Klooni.language("HeUsedArsenalItem");
                    break;
            }

            // When the turn hint is hidden, only the event text remains.
            centerLabel.setText(event + (hideWhosTurnItIs ? "" : " [BLUE]" + Klooni.language("ItsYourTurn")));
        } else {
            String event = "";
            switch (lastMove.getEvent()) {
                case HIT_BODY:
                    event = "[PINK]" + Klooni.language("YouHitHim");
                    break;
                case MISSED:
                    event = "[BLACK]" + Klooni.language("YouMissedHim");
                    break;
                case HIT_COCKPIT:
                    event = "[DARK_GREEN]" + Klooni.language("YouGotHimDown");
                    break;
                case TIME_EXPIRED:
                    event = "[RED]" + Klooni.language("YourTimeExpired");
                    break;
                case ARSENAL_ITEM:
                    event = "[DARK_GREEN]" + Klooni.language("YouUsedArsenalItem");
                    break;
            }
            centerLabel.setText(event + (hideWhosTurnItIs ? "" : " [BLACK]" + Klooni.language("ItsHisTurn")));
        }
    }

    public float getArrowHeight() {
        return arrowMe.getHeight();
    }

    public float getLabelHeight() {
        return centerLabel.getHeight();
    }

    protected float getAlpha() {
        // A linear fade-in over 0.25 s; for example, 0.1 s elapsed gives alpha 0.4.
        if (timeElapsed <= 0.25f) {
            return timeElapsed * 4f;
        }

        return 1f;
    }

    public void setMyArrowBounds(float x, float y, float width, float height) {
        arrowMe.setBounds(x, y, width, height);
    }

    public void setOpponentArrowBounds(float x, float y, float width, float height) {
        arrowOpponent.setBounds(x, y, width, height);
    }

    public void setCenterLabelBounds(float x, float y, float width, float height) {
        centerLabel.setBounds(x, y, width, height);
    }

    public void setMyTimeLabelBounds(float x, float y, float width, float height) {
        myTimeLabel.setBounds(x, y, width, height);
    }

    public void setOpponentLabelBounds(float x, float y, float width, float height) {
        opponentTimeLabel.setBounds(x, y, width, height);
    }

    public void hideWhosTurnItIs() {
        hideWhosTurnItIs = true;
        // Re-renders at once so the suffix disappears without waiting for the next move.
        updateLabels();
    }

    public Turn getTurn() {
        if (arsenalWeaponPending)
            return Turn.PENDING;
        return turn;
    }

    protected void setTurn(Turn turn, long timestampEnd) {
        // A new turn ends any pending arsenal weapon and restarts the fade-in.
        arsenalWeaponPending = false;
        this.turn = turn;
        this.timeElapsed = 0f;
        this.timestampEnd = timestampEnd;
    }

    public boolean isTimeOver() {
        // A pending weapon or an unset deadline suppresses expiry.
        return !arsenalWeaponPending && timestampEnd > 0L && getTimeRemainingFloat() <= 0f;
    }

    public void setArsenalWeaponPending(boolean arsenalWeaponPending) {
        this.arsenalWeaponPending = arsenalWeaponPending;

        if (arsenalWeaponPending) {
            // Default duration of 25 seconds, used when no explicit length is given.
            arsenalAnimationDuration = 25f;
            arsenalAnimationTimeElapsed = 0f;
        }
    }

    /**
     * Unlike the single-argument form, this form resets the timer even when the flag is false.
     */
    public void setArsenalWeaponPending(boolean arsenalWeaponPending, long animationDurationMs) {
        this.arsenalWeaponPending = arsenalWeaponPending;
        // For example, 3000 ms becomes 3 s.
        arsenalAnimationDuration = animationDurationMs / 1000f;
        arsenalAnimationTimeElapsed = 0f;
    }

    public boolean isArsenalWeaponPending() {
        return arsenalWeaponPending;
    }

    public boolean isArsenalItemFinished() {
        // Allows one extra second; with a 3 s duration it finishes once elapsed exceeds 4 s.
        return arsenalAnimationTimeElapsed > arsenalAnimationDuration + 1f;
    }

    public int timeUntilArsenalWeaponFinishesMs() {
        // Negative after the duration passes; for example, a 3 s duration with 3.5 s elapsed gives
        // -500.
        return (int) ((arsenalAnimationDuration - arsenalAnimationTimeElapsed) * 1000f);
    }

    public boolean shouldHide() {
        return hide || arsenalWeaponPending;
    }

    public long getTimestampEnd() {
        return timestampEnd;
    }

    public boolean isMyTurn() {
        // True only when the stored turn is MINE and no arsenal weapon is pending.
        return getTurn() == Turn.MINE && !isArsenalWeaponPending();
    }
}
