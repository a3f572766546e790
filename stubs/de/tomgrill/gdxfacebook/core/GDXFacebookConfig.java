// Stand-in for the gdx-facebook library (Facebook sign-in), which cannot be had here: only the
// members the game calls. Signing in succeeds as one local account.
package de.tomgrill.gdxfacebook.core;

/**
 * Settings of the sign-in; the local account needs none.
 */
public class GDXFacebookConfig {
}
