package com.preference;

import android.content.SharedPreferences;

/** Stand-in for PowerPreference's Preference file (the library is not served): booleans read from and written through SharedPreferences. */
public class Preference {
    private final SharedPreferences preferences;

    Preference(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
