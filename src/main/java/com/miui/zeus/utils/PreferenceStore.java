/*
 * Keeps one private SharedPreferences file, chosen by name, from the application context in
 * ApplicationContextHolder.
 */
package com.miui.zeus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named, private SharedPreferences of the application context.
 */
public final class PreferenceStore {
    private final SharedPreferences preferences;

    public PreferenceStore(String name) {
        // Reads the holder now, so setApplicationContext must have run first; a null context
        // throws NullPointerException here.
        preferences = ApplicationContextHolder.getApplicationContext()
                .getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
