package com.ph.planes;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.ph.planes.model.http.pojo.Lang;

/**
 * Starts the game on the desktop in a phone-shaped window, in English and without a store.
 */
public class DesktopLauncher {

    public static final String REVIEW_URL = "https://play.google.com/store/apps/details?id=com.ph.planes";

    public static void main(String[] args) {
        new Lwjgl3Application(new PogApplication(REVIEW_URL, Lang.english(), "desktop", null), configuration());
    }

    static Lwjgl3ApplicationConfiguration configuration() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Planes");
        config.setWindowedMode(Klooni.GAME_WIDTH, Klooni.GAME_HEIGHT);
        return config;
    }
}
