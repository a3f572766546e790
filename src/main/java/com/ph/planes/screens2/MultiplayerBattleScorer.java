/*
 * Extends BaseScorer to draw turn state in a multiplayer battle. While the battle runs, only the
 * player whose turn it is gets an arrow and time label. After finishBattle, finish messages are
 * shown with a countdown to the next battle. setTurn, changeTurn and finishBattle reset
 * timeElapsed, which drives a quarter-second fade-in and the switch between finish messages.
 */
package com.ph.planes.screens2;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.game.BaseScorer;
import com.ph.planes.model.http.pojo.Move;
import com.ph.planes.model.http.pojo.Turn;

public class MultiplayerBattleScorer extends BaseScorer {

    private long timestampNextBattle;
    private boolean battleFinished;
    private String finishMessage1, finishMessage2;
    /**
     * True when drawing should fade in from transparent; cleared when setTurn receives the turn
     * already in effect.
     */
    private boolean setAlpha;


    /**
     * Resetting timeElapsed makes the first message fade in and stay for five seconds before the
     * second message and countdown replace it.
     */
    public void finishBattle(String message1, String message2, long nextBattleTimestamp){
        this.battleFinished = true;
        finishMessage1 = message1;
        finishMessage2 = message2;
        this.timestampNextBattle = nextBattleTimestamp;
        timeElapsed = 0;
        setAlpha = true;
    }

    public MultiplayerBattleScorer(PogPreferences prefs, Skin skin) {
        super(prefs, skin);
    }


    @Override
    public void draw(SpriteBatch batch, float delta) {
        super.draw(batch, delta);

        if (shouldHide()) {
            return;
        }

        // Time counts only while the scorer is not hidden, so hidden time counts toward neither
        // the fade nor the five-second switch.
        timeElapsed += delta;

        float alpha = getAlpha();

        if (battleFinished) {
            // Without a second message, the first one stays for the rest of the finished state.
            if (timeElapsed > 5f && finishMessage2 != null) {
                centerLabel.setText("[BLACK]" + finishMessage2 + " " + getTimeUntilNextBattle() + "s");
            } else {
                centerLabel.setText("[BLACK]" + finishMessage1);
            }
            centerLabel.draw(batch, alpha);
        } else {
            updateTimeLabels();
            updateCenterLabel();

            centerLabel.draw(batch, alpha);
            // For any other turn value, only the center label is drawn.
            if (turn == Turn.MINE){
                arrowMe.draw(batch, alpha);
                myTimeLabel.draw(batch, alpha);
            } else if (turn == Turn.OPPONENT) {
                arrowOpponent.draw(batch, alpha);
                opponentTimeLabel.draw(batch, alpha);
            }
        }

    }

    private int getTimeUntilNextBattle() {
        // Rounds to whole seconds and clamps at zero once the timestamp has passed: 2.4 s left
        // shows 2 and −3 s shows 0.
        return Math.max(0, Math.round(getTimeUntilNextBattleFloat()));
    }

    private float getTimeUntilNextBattleFloat() {
        return (timestampNextBattle - System.currentTimeMillis()) / 1000f;
    }

    @Override
    protected void setTurn(Turn turn, long timestampEnd) {
        if (turn == this.turn) {
            this.setAlpha = false;
        } else {
            this.setAlpha = true;
        }
        this.turn = turn;
        this.timestampEnd = timestampEnd;
        timeElapsed = 0;
    }

    @Override
    protected float getAlpha() {
        // Linear ramp: 0.1 s after a change gives alpha 0.4, reaching 1 at 0.25 s and staying
        // there.
        if (setAlpha) {
            if (timeElapsed <= 0.25f) {
                return timeElapsed * 4f;
            } else {
                return 1f;
            }
        } else {
            return 1f;
        }
    }

    /**
     * The new turn and end timestamp are stored through setTurn before updateLabels runs, and
     * turnIndex advances once per call.
     */
    public void changeTurn(Turn newTurn, long newTimestampEnd, Move previousMove) {
        warnedAboutTimeLow = false;
        turnIndex++;
        this.lastMove = previousMove;
        this.setTurn(newTurn, newTimestampEnd);
        updateLabels();
    }



}
