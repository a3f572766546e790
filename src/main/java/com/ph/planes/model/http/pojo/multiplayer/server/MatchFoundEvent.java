/*
 * Server event carrying the opponent's Pilot for a found match, with a chaining setter.
 */
package com.ph.planes.model.http.pojo.multiplayer.server;

import com.ph.planes.model.http.pojo.Pilot;

public class MatchFoundEvent extends ServerGameEvent {

    public Pilot opponentPilot;

    public Pilot getOpponentPilot() {
        return opponentPilot;
    }

    public MatchFoundEvent setOpponentPilot(Pilot opponentPilot) {
        this.opponentPilot = opponentPilot;
        return this;
    }
}
