// Stand-in for the gdx-facebook library (Facebook sign-in), which cannot be had here: only the
// members the game calls. Signing in succeeds as one local account.
package de.tomgrill.gdxfacebook.core;

/**
 * Hands out the one Facebook sign-in object once it is installed.
 */
public class GDXFacebookSystem {

    private static GDXFacebook facebook;

    public static GDXFacebook install(GDXFacebookConfig config) {
        facebook = new GDXFacebook(config);
        return facebook;
    }

    public static GDXFacebook getFacebook() {
        return facebook;
    }
}
