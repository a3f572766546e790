package com.ph.planes.model.http.pojo.multiplayer.client;

/**
 * User accepts challenge after a {@link com.ph.planes.model.http.pojo.multiplayer.server.PilotFriendlyChallenges}
 */
public class AcceptChallengeEvent extends ClientGameEvent {
}
