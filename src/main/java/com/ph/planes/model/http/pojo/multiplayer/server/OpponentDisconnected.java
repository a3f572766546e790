/*
 * Server event with no fields of its own; the second constructor fills in the challenge and
 * receiver ids.
 */
package com.ph.planes.model.http.pojo.multiplayer.server;

public class OpponentDisconnected extends ServerGameEvent {
    public OpponentDisconnected() {
    }

    public OpponentDisconnected(long challengeId, long receiverPilotId) {
        super.setChallengeId(challengeId);
        super.setReceiverPilotId(receiverPilotId);
    }
}
