// Stand-in for the gdx-facebook library (Facebook sign-in), which cannot be had here: only the
// members the game calls. Signing in succeeds as one local account.
package de.tomgrill.gdxfacebook.core;

public interface GDXFacebookCallback<T> {

    void onSuccess(T result);

    void onError(GDXFacebookError error);

    void onCancel();

    void onFail(Throwable t);
}
