/*
 * Stores the epoch-millisecond time until which challenge notifications stay muted.
 */
package com.ph.planes.model.http.pojo.client;

public class ClientPreferences {
    public long muteChallengeNotificationsTimestamp;

    /**
     * A fresh instance has timestamp 0, so notifications count as enabled at once.
     */
    public static ClientPreferences defaultValues() {
        return new ClientPreferences();
    }

    public long getMuteChallengeNotificationsTimestamp() {
        return muteChallengeNotificationsTimestamp;
    }

    public ClientPreferences setMuteChallengeNotificationsTimestamp(long muteChallengeNotificationsTimestamp) {
        this.muteChallengeNotificationsTimestamp = muteChallengeNotificationsTimestamp;
        return this;
    }

    public boolean challengeNotificationsEnabled() {
        // Enabled strictly after the mute time passes; muting until now plus 3600000 disables them
        // for one hour.
        return System.currentTimeMillis() > muteChallengeNotificationsTimestamp;
    }
}
