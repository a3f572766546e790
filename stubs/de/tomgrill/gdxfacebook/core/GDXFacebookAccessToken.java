// Stand-in for the gdx-facebook library (Facebook sign-in), which cannot be had here: only the
// members the game calls. Signing in succeeds as one local account.
package de.tomgrill.gdxfacebook.core;

public class GDXFacebookAccessToken {

    private final String token;

    public GDXFacebookAccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
