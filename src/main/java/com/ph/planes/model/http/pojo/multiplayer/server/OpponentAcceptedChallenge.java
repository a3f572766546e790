/*
 * Server event carrying the opponent's Pilot and whether the accepted challenge was a friendly
 * one.
 */
package com.ph.planes.model.http.pojo.multiplayer.server;

import com.ph.planes.model.http.pojo.Pilot;

/**
 * When the opponent accepted a request previously made
 */
public class OpponentAcceptedChallenge extends ServerGameEvent {
    public Pilot opponentPilot;
    /**
     * Defaults to false when unset; the accessors keep the "is" prefix as part of the property
     * name.
     */
    public boolean isFriendlyChallenge;

    public boolean getIsFriendlyChallenge() {
        return isFriendlyChallenge;
    }

    public OpponentAcceptedChallenge setIsFriendlyChallenge(boolean friendlyChallenge) {
        isFriendlyChallenge = friendlyChallenge;
        return this;
    }

    public Pilot getOpponentPilot() {
        return opponentPilot;
    }

    public OpponentAcceptedChallenge setOpponentPilot(Pilot opponentPilot) {
        this.opponentPilot = opponentPilot;
        return this;
    }
}
