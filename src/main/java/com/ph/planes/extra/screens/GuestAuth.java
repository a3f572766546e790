/*
 * Keeps a guest id in preferences under "guest-token": it is created only when none exists, read
 * with the GUEST_ID environment variable taking precedence, and cleared by storing an empty
 * string.
 */
package com.ph.planes.extra.screens;

import com.ph.planes.extra.login.PogPreferences;

import java.util.UUID;

public class GuestAuth {

    private final PogPreferences prefs;

    public GuestAuth(PogPreferences prefs) {
        this.prefs = prefs;
    }

    public void createGuestProfile() {
        if (hasGuestToken()) return;

        // Random id rounded down to a multiple of 567, stored with "000" appended
        long randomId = Math.abs(UUID.randomUUID().getLeastSignificantBits()) / 1000 / 567 * 567;
        prefs.putString("guest-token", randomId + "000");
    }

    public boolean hasGuestToken() {
        String id = getGuestToken();
        return id != null && id.length() > 0;
    }

    public String getGuestToken() {
        // When GUEST_ID is set it is returned as is, and deleteGuestProfile does not change what
        // is read.
        String id = System.getenv("GUEST_ID");
        if (id != null) return id;

        return prefs.getString("guest-token", "");
    }

    public void deleteGuestProfile() {
        prefs.putString("guest-token", "");
    }
}
