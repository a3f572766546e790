/*
 * Collects client game events into one list; addEvent appends in call order.
 */
package com.ph.planes.model.http.pojo.multiplayer.client;

import java.util.ArrayList;
import java.util.List;

public class ClientGameEvents {
    public List<ClientGameEvent> events = new ArrayList<>();

    public List<ClientGameEvent> getEvents() {
        return events;
    }

    /**
     * Replaces the list outright, so later addEvent calls go into the list passed here.
     */
    public void setEvents(List<ClientGameEvent> events) {
        this.events = events;
    }

    public ClientGameEvents addEvent(ClientGameEvent event) {
        this.events.add(event);
        return this;
    }
}
