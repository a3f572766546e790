package com.ph.planes.model.http.pojo.multiplayer.server;

/**
 * Cancels a request previously made
 */
public class OpponentCancelledChallenge extends ServerGameEvent {
}
