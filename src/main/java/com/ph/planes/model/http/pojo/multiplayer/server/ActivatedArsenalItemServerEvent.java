/*
 * Server event telling the receiver pilot in a challenge about an activated arsenal item, with its
 * details and the Turn of the affected board.
 */
package com.ph.planes.model.http.pojo.multiplayer.server;

import com.ph.planes.model.http.pojo.Turn;
import com.ph.planes.model.http.pojo.arsenal.ActivatedArsenalItemPojo;

public class ActivatedArsenalItemServerEvent extends ServerGameEvent {
    public ActivatedArsenalItemPojo pojo;
    public Turn boardAffected;

    /**
     * Leaves pojo and boardAffected null and the inherited ids at 0.
     */
    public ActivatedArsenalItemServerEvent() {

    }

    /**
     * Sets the routing ids through the base class, then the payload; the emptyPosition argument is
     * stored as boardAffected.
     */
    public ActivatedArsenalItemServerEvent(long challengeId, long receiverPilotId, ActivatedArsenalItemPojo pojo, Turn emptyPosition) {
        super.setChallengeId(challengeId);
        super.setReceiverPilotId(receiverPilotId);
        setPojo(pojo);
        setBoardAffected(emptyPosition);
    }

    public Turn getBoardAffected() {
        return boardAffected;
    }

    public void setBoardAffected(Turn boardAffected) {
        this.boardAffected = boardAffected;
    }

    public ActivatedArsenalItemPojo getPojo() {
        return pojo;
    }

    public void setPojo(ActivatedArsenalItemPojo pos) {
        this.pojo = pos;
    }
}
