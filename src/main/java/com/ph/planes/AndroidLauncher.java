/*
 * Starts the game on Android. It registers the Facebook application id and creates a Google Play
 * purchase manager. It then hands the review URL, the device language, the platform tag "android"
 * and that purchase manager to PogApplication through libGDX's initialize, using a default
 * configuration.
 */
package com.ph.planes;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.pay.android.googleplay.AndroidGooglePlayPurchaseManager;
import com.facebook.FacebookSdk;
import com.ph.planes.model.http.pojo.Lang;

import java.util.Locale;

public class AndroidLauncher extends AndroidApplication {
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        // The second argument is passed through to the gdx-pay Google Play manager unchanged.
        AndroidGooglePlayPurchaseManager purchaseManager = new AndroidGooglePlayPurchaseManager(this, 0);
        AndroidApplicationConfiguration clientConfig = new AndroidApplicationConfiguration();
        initialize(new PogApplication(getString(R.string.review_url), getCurrentLanguage(), "android", purchaseManager), clientConfig);
	}

    /**
     * Builds the game language from the JVM default locale. If reading the locale throws, English
     * is used instead.
     */
    private Lang getCurrentLanguage() {
        try {
            Locale locale = Locale.getDefault();
            // Only the language code is lowercased; country and variant are kept as the locale
            // reports them.
            return new Lang()
                    .setLang(locale.getLanguage().toLowerCase())
                    .setCountry(locale.getCountry())
                    .setVariant(locale.getVariant());
        } catch (Exception exc) {
            return Lang.english();
        }
    }
}
