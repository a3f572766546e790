// Stand-in for the gdx-facebook library (Facebook sign-in), which cannot be had here: only the
// members the game calls. Signing in succeeds as one local account.
package de.tomgrill.gdxfacebook.core;

import com.badlogic.gdx.utils.Array;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Signs in as the local account: its token is derived from the machine's user name, so it stays the
 * same across runs. Signing out ends the session.
 */
public class GDXFacebook {

    private GDXFacebookAccessToken accessToken;

    GDXFacebook(GDXFacebookConfig config) {
    }

    public void signIn(SignInMode mode, Array<String> permissions, GDXFacebookCallback<SignInResult> callback) {
        String user = System.getProperty("user.name", "local");
        accessToken = new GDXFacebookAccessToken(UUID.nameUUIDFromBytes(user.getBytes(StandardCharsets.UTF_8)).toString());
        callback.onSuccess(new SignInResult());
    }

    public void signOut(boolean keepSessionData) {
        accessToken = null;
    }

    /**
     * Null while signed out.
     */
    public GDXFacebookAccessToken getAccessToken() {
        return accessToken;
    }
}
