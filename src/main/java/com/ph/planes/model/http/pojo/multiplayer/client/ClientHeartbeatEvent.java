package com.ph.planes.model.http.pojo.multiplayer.client;

/**
 * Carries only the inherited event id and client version.
 */
public class ClientHeartbeatEvent extends ClientGameEvent {
    // Empty implementation, just a call to keep alive the user
}
