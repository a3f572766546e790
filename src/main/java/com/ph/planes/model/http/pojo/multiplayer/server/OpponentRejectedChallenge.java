/*
 * Server event whose only data of its own is the opponent's Pilot. Everything else is inherited
 * from the base event, and the setter chains.
 */
package com.ph.planes.model.http.pojo.multiplayer.server;

import com.ph.planes.model.http.pojo.Pilot;

/**
 * When the opponent rejected a request previously made
 */
public class OpponentRejectedChallenge extends ServerGameEvent {
    public Pilot opponentPilot;

    public Pilot getOpponentPilot() {
        return opponentPilot;
    }

    public OpponentRejectedChallenge setOpponentPilot(Pilot opponentPilot) {
        this.opponentPilot = opponentPilot;
        return this;
    }
}
