/*
 * Server event whose only data of its own is the opponent's Pilot. Routing ids and timing come
 * from the base event, and the setter returns this type for chaining.
 */
package com.ph.planes.model.http.pojo.multiplayer.server;

import com.ph.planes.model.http.pojo.Pilot;

/**
 * Abandons a request already accepted
 */
public class OpponentAbandonedChallenge extends ServerGameEvent {
    public Pilot opponentPilot;

    public Pilot getOpponentPilot() {
        return opponentPilot;
    }

    public OpponentAbandonedChallenge setOpponentPilot(Pilot opponentPilot) {
        this.opponentPilot = opponentPilot;
        return this;
    }
}
