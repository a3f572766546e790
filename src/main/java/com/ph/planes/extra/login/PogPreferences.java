/*
 * Wraps the libGDX preferences store named "planes" with typed getters and setters. Every method
 * locks the instance, so a put and its flush finish before another thread reads or writes. A
 * getter returns the default when its key is absent.
 */
package com.ph.planes.extra.login;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The game's preferences. Every write is flushed at once, since nothing else flushes them.
 */
public class PogPreferences {

    private static final String NAME = "planes";

    private final Preferences preferences;

    public PogPreferences() {
        // Gdx.app must already be set, so this can only be built once the application has started.
        preferences = Gdx.app.getPreferences(NAME);
    }

    public synchronized String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public synchronized void putString(String key, String value) {
        // putString returns the same Preferences, which lets the write and the flush chain in one
        // statement.
        preferences.putString(key, value).flush();
    }

    public synchronized int getInteger(String key, int defValue) {
        return preferences.getInteger(key, defValue);
    }

    public synchronized void putInteger(String key, int value) {
        preferences.putInteger(key, value).flush();
    }

    public synchronized long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public synchronized void putLong(String key, long value) {
        preferences.putLong(key, value).flush();
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public synchronized void putBoolean(String key, boolean value) {
        preferences.putBoolean(key, value).flush();
    }
}
