package com.ph.planes.model.http.pojo.multiplayer.server;

import com.google.common.collect.ImmutableList;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.challenge.Challenge;

import java.util.Collections;
import java.util.List;

/**
 * Challenges sent and received by the pilot, plus the list of last active pilots
 */
public class PilotFriendlyChallenges extends ServerGameEvent {
    // list of challenges that user received
    public List<Challenge> receivedChallenges = Collections.emptyList();
    // list of challenges that user sent
    public List<Challenge> sentChallenges = Collections.emptyList();
    // list of last active pilots
    public List<Pilot> lastActivePilots = Collections.emptyList();
    // control variable for when the user needs an update
    // in the lastActivePilots list
    public boolean containsUpdatedActivePilots;

    /**
     * Only setLastActivePilots turns this on; it is never turned off here.
     */
    public boolean getContainsUpdatedActivePilots() {
        return containsUpdatedActivePilots;
    }

    public PilotFriendlyChallenges setContainsUpdatedActivePilots(boolean containsUpdatedActivePilots) {
        this.containsUpdatedActivePilots = containsUpdatedActivePilots;
        return this;
    }

    /**
     * Never returns null: a null field reads as an empty immutable list.
     */
    public List<Pilot> getLastActivePilots() {
        return lastActivePilots == null ? ImmutableList.of() : lastActivePilots;
    }

    /**
     * Marks the pilot list as updated even when given null or an empty list.
     */
    public PilotFriendlyChallenges setLastActivePilots(List<Pilot> lastActivePilots) {
        this.lastActivePilots = lastActivePilots;
        this.containsUpdatedActivePilots = true;
        return this;
    }

    /**
     * Never returns null: a null field reads as an empty immutable list.
     */
    public List<Challenge> getSentChallenges() {
        return sentChallenges == null ? ImmutableList.of() : sentChallenges;
    }

    /**
     * Null is accepted; the getter then reports an empty list.
     */
    public PilotFriendlyChallenges setSentChallenges(List<Challenge> sentChallenges) {
        this.sentChallenges = sentChallenges;
        return this;
    }

    /**
     * Never returns null: a null field reads as an empty immutable list.
     */
    public List<Challenge> getReceivedChallenges() {
        return receivedChallenges == null ? ImmutableList.of() : receivedChallenges;
    }

    /**
     * Null is accepted; the getter then reports an empty list.
     */
    public PilotFriendlyChallenges setReceivedChallenges(List<Challenge> receivedChallenges) {
        this.receivedChallenges = receivedChallenges;
        return this;
    }
}
