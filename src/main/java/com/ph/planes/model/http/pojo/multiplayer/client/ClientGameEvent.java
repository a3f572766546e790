/*
 * Base for the client game events, giving each one a string event id and a client version number.
 */
package com.ph.planes.model.http.pojo.multiplayer.client;

import java.util.UUID;

public abstract class ClientGameEvent {
    /**
     * Each new instance gets a random UUID string, so events stay distinct unless the setter
     * overwrites the id.
     */
    public String clientEventId = UUID.randomUUID().toString();
    public int clientVersion;

    public String getClientEventId() {
        return clientEventId;
    }

    public ClientGameEvent setClientEventId(String clientEventId) {
        this.clientEventId = clientEventId;
        return this;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public ClientGameEvent setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }
}
