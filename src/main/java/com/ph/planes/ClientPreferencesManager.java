/*
 * Holds client-side settings backed by PogPreferences: the last rank index and a timestamp until
 * which challenge notifications are muted. The constructor loads both from preferences. Each
 * setter updates memory and writes the preference in the same call. Whether notifications are
 * enabled is decided by the local ClientPreferences object from the stored timestamp.
 */
package com.ph.planes;

import com.badlogic.gdx.Gdx;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.model.http.pojo.client.ClientPreferences;

public class ClientPreferencesManager {
    private int lastRankIndex;
    private PogPreferences prefs;
    private ClientPreferences remoteClientPreferences = ClientPreferences.defaultValues();
    private ClientPreferences localClientPreferences = ClientPreferences.defaultValues();

    public ClientPreferencesManager(PogPreferences prefs) {
        this.prefs = prefs;
        initLocalClientPrefs();
    }

    public int getLastRankIndex() {
        return lastRankIndex;
    }

    @SuppressWarnings("SameParameterValue")
    public void setLastRankIndex(int lastRankIndex) {
        this.lastRankIndex = lastRankIndex;
        this.prefs.putInteger("last-pilot-title", lastRankIndex);
    }

    public void reset() {
        // Restores rank index 1 and clears the mute by storing 0 as the timestamp.
        setLastRankIndex(1);
        setMuteChallengeNotificationsMinutes(0);
    }

    private void initLocalClientPrefs() {
        // A missing key yields 1, matching the value reset() writes.
        this.lastRankIndex = prefs.getInteger("last-pilot-title", 1);

        long muteChallengeNotificationsTimestamp = prefs.getLong("muteChallengeNotificationsTimestamp", 0);
        this.localClientPreferences.setMuteChallengeNotificationsTimestamp(muteChallengeNotificationsTimestamp);

        // Converts the remaining mute time from milliseconds to minutes. For example, a timestamp
        // 600000 ms ahead gives 10 minutes. A zero or past timestamp gives a non-positive value,
        // so nothing is logged.
        long muteMinutes = (muteChallengeNotificationsTimestamp - System.currentTimeMillis()) / 60 / 1000;
        if (muteMinutes > 0) {
            Gdx.app.log("Planes", "Challenge notifications disabled for " + muteMinutes + " minutes.");
        }
    }

    public void setMuteChallengeNotificationsMinutes(int minutes) {
        // Zero or negative minutes are stored as that raw value rather than as a time, which
        // leaves the timestamp in the past. For example, 30 minutes stores now + 1800000 ms.
        long muteChallengeNotificationsTimestamp = minutes <= 0 ? minutes : System.currentTimeMillis() + minutes * 60 *  1000;
        this.localClientPreferences.setMuteChallengeNotificationsTimestamp(muteChallengeNotificationsTimestamp);
        this.prefs.putLong("muteChallengeNotificationsTimestamp", muteChallengeNotificationsTimestamp);
    }

    public boolean challengeNotificationsEnabled() {
        return this.localClientPreferences.challengeNotificationsEnabled();
    }
}
