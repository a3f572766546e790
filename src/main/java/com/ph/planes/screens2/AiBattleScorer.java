/*
 * Drives the turn indicator for a battle against the computer. changeTurn switches between MINE
 * and OPPONENT, stores the last move, restarts the turn deadline and refreshes the labels. draw
 * first lets the base scorer draw and, unless the scorer is hidden, advances the elapsed time. It
 * then shows the centre label plus the arrow and countdown of whichever side is to move.
 */
package com.ph.planes.screens2;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.game.BaseScorer;
import com.ph.planes.model.http.pojo.Move;
import com.ph.planes.model.http.pojo.Turn;

public class AiBattleScorer extends BaseScorer {

    public AiBattleScorer(PogPreferences prefs, Skin skin, Turn turn,
            long turnTimestampEnd) {
        super(prefs, skin, turn, turnTimestampEnd);
    }

    public void changeTurn(Move lastMove, long turnTimestampEnd) {
        // The low-time warning flag belongs to the turn that just ended, so it is cleared before
        // the new turn starts.
        warnedAboutTimeLow = false;
        this.lastMove = lastMove;
        Turn newTurn = (this.turn == Turn.MINE) ?
                Turn.OPPONENT : Turn.MINE;
        setTurn(newTurn, turnTimestampEnd);
        updateLabels();
    }

    @Override
    public void draw(SpriteBatch batch, float delta) {
        super.draw(batch, delta);

        if (shouldHide()) {
            return;
        }
        timeElapsed += delta;

        float alpha = getAlpha();

        updateTimeLabels();
        updateCenterLabel();

        centerLabel.draw(batch, alpha);

        // A turn that is neither MINE nor OPPONENT gets no arrow and no time label.
        if (turn == Turn.MINE) {
            arrowMe.draw(batch, alpha);
            myTimeLabel.draw(batch, alpha);
        } else if (turn == Turn.OPPONENT) {
            arrowOpponent.draw(batch, alpha);
            opponentTimeLabel.draw(batch, alpha);
        }
    }
}
