package com.ph.planes.model.http.pojo.multiplayer.client;

/**
 * User rejects challenge after a {@link com.ph.planes.model.http.pojo.multiplayer.server.PilotFriendlyChallenges}
 */
public class RejectChallengeEvent extends ClientGameEvent {
}
