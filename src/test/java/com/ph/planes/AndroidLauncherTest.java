package com.ph.planes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.pay.android.googleplay.AndroidGooglePlayPurchaseManager;
import com.facebook.FacebookSdk;
import com.ph.planes.model.http.pojo.Lang;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

    @Test
    public void launcherRunsTheGameInTheDeviceLanguageWithFacebookIdAndStore() throws Exception {
        Locale.setDefault(new Locale("RO", "RO"));
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().resume().get();

        PogApplication game = (PogApplication) launcher.getApplicationListener();
        assertEquals("android", field(game, "platform"));
        Lang language = (Lang) field(game, "language");
        assertEquals("ro", language.lang);
        assertEquals("RO", language.country);
        assertTrue(field(game, "purchaseManager") instanceof AndroidGooglePlayPurchaseManager);
        assertEquals(launcher.getString(R.string.facebook_app_id), FacebookSdk.getApplicationId());
    }

    private static Object field(Object target, String name) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
