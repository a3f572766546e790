/*
 * Chooses the credential sent with server calls. Facebook is checked first and wins over a stored
 * guest id. getToken returns null when neither is present, and that null is what hasToken tests.
 */
package com.ph.planes.extra.login;

import com.google.common.base.Strings;
import com.ph.planes.extra.screens.GuestAuth;

import de.tomgrill.gdxfacebook.core.GDXFacebook;
import de.tomgrill.gdxfacebook.core.GDXFacebookAccessToken;
import de.tomgrill.gdxfacebook.core.GDXFacebookConfig;
import de.tomgrill.gdxfacebook.core.GDXFacebookSystem;

/**
 * The user token of every server call: "fb:&lt;access token&gt;" while signed in with Facebook,
 * else "guest:&lt;guest id&gt;".
 */
public class AuthToken {

    public static void installFacebook() {
        GDXFacebookSystem.install(new GDXFacebookConfig());
    }

    public static String getToken(PogPreferences prefs) {
        String facebookToken = getFacebookToken();
        // An empty Facebook token counts as absent. A token "abc" becomes "fb:abc", and a guest id
        // 42 becomes "guest:42".
        if (!Strings.isNullOrEmpty(facebookToken)) {
            return "fb:" + facebookToken;
        }
        GuestAuth guestAuth = new GuestAuth(prefs);
        return guestAuth.hasGuestToken() ? "guest:" + guestAuth.getGuestToken() : null;
    }

    public static boolean hasToken(PogPreferences prefs) {
        return getToken(prefs) != null;
    }

    /**
     * Null while signed out of Facebook.
     */
    public static String getFacebookToken() {
        GDXFacebook facebook = GDXFacebookSystem.getFacebook();
        // A missing Facebook instance and a missing access token both give null rather than an
        // exception.
        GDXFacebookAccessToken accessToken = facebook == null ? null : facebook.getAccessToken();
        return accessToken == null ? null : accessToken.getToken();
    }
}
