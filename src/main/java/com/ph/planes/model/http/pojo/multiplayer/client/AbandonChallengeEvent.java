package com.ph.planes.model.http.pojo.multiplayer.client;

/**
 * When user clicks to cancel an ongoing battle
 */
public class AbandonChallengeEvent extends ClientGameEvent {
}
