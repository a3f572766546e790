/*
 * Bundles several server events under one event, kept in insertion order. Setting the server time
 * or challenge id on the group pushes that value down to each event it holds at that moment, so
 * events added later are not updated.
 */
package com.ph.planes.model.http.pojo.multiplayer.server;

import com.google.common.collect.Lists;

import java.util.List;

public class GroupEvent extends ServerGameEvent {
    public List<ServerGameEvent> events = Lists.newArrayList();

    public GroupEvent() {
    }

    /**
     * The events are added first, but challengeId goes through super, which skips the override, so
     * nested events keep their own challenge id. receiverPilotId is never passed down to them.
     */
    public GroupEvent(long challengeId, long receiverPilotId, ServerGameEvent... events) {
        for (ServerGameEvent e : events) {
            addEvent(e);
        }
        super.setChallengeId(challengeId);
        super.setReceiverPilotId(receiverPilotId);
    }

    @Override
    public void setServerTimeNow(long serverTimeNow) {
        super.setServerTimeNow(serverTimeNow);
        for (ServerGameEvent e : events) {
            e.setServerTimeNow(serverTimeNow);
        }
    }

    @Override
    public void setChallengeId(long challengeId) {
        super.setChallengeId(challengeId);
        for (ServerGameEvent e : events) {
            e.setChallengeId(challengeId);
        }
    }

    public List<ServerGameEvent> getEvents() {
        return events;
    }

    public GroupEvent addEvent(ServerGameEvent event) {
        events.add(event);
        return this;
    }

    public GroupEvent setEvents(List<ServerGameEvent> events) {
        this.events = events;
        return this;
    }
}
