/*
 * Base for the server game events. It adds an id, a creation timestamp, a server clock value, the
 * receiver pilot, a challenge id and a message to the shared server result fields. Events sort by
 * id through compareTo.
 */
package com.ph.planes.model.http.pojo.multiplayer.server;

import com.ph.planes.model.http.pojo.AbstractServerResult;

public abstract class ServerGameEvent extends AbstractServerResult implements Comparable<ServerGameEvent> {
    private long id;
    /**
     * Read from the local clock at construction. serverTimeNow is a separate value and stays 0
     * until it is set.
     */
    public long eventTimestamp = System.currentTimeMillis();
    public long serverTimeNow;
    public long receiverPilotId;
    private long challengeId;
    public String message;

    public long getServerTimeNow() {
        return serverTimeNow;
    }

    public void setServerTimeNow(long serverTimeNow) {
        this.serverTimeNow = serverTimeNow;
    }

    public long getReceiverPilotId() {
        return receiverPilotId;
    }

    public void setReceiverPilotId(long receiverPilotId) {
        this.receiverPilotId = receiverPilotId;
    }

    public void setChallengeId(long challengeId) {
        this.challengeId = challengeId;
    }

    public long getChallengeId() {
        return challengeId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getEventTimestamp() {
        return eventTimestamp;
    }

    public void setEventTimestamp(long eventTimestamp) {
        this.eventTimestamp = eventTimestamp;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Sorts ascending by id alone: ids 5 and 9 give a negative result, and equal ids compare as 0
     * whatever the other fields hold.
     */
    @Override
    public int compareTo(ServerGameEvent another) {
        return Long.compare(this.getId(), another.getId());
    }

}
