package com.ph.planes.model.http.pojo.multiplayer.server;

import com.ph.planes.model.http.pojo.AbstractServerResult;

import java.util.HashMap;
import java.util.Map;

/**
 * One answer of the event poll: each event id maps to the JSON text of one ServerGameEvent.
 */
public class ServerGameEvents extends AbstractServerResult {
    public HashMap<String, String> events = new HashMap<>();
    public long serverTimeNow;

    public Map<String, String> getEvents() {
        return events;
    }

    public long getServerTimeNow() {
        return serverTimeNow;
    }
}
