package com.ph.planes.model.http.pojo.multiplayer.client;

/**
 * Carries only the inherited event id and client version.
 */
public class MatchCreatedEvent extends ClientGameEvent {
    // Empty implementation, just an acknowledge from the client that a Match was created for the requested challenge
}
