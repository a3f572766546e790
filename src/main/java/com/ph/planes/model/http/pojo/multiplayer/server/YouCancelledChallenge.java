/*
 * Server event that adds no fields to those inherited from ServerGameEvent.
 */
package com.ph.planes.model.http.pojo.multiplayer.server;

public class YouCancelledChallenge extends ServerGameEvent {
}
