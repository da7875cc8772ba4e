package com.preference;

import android.content.Context;

/** Stand-in for the PowerPreference library (not served): a small working replacement over one SharedPreferences file. */
public final class PowerPreference {
    private static final String DEFAULT_FILE = "power_preference_default";

    private static volatile Context context;

    private PowerPreference() {}

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        PowerPreference.context = app != null ? app : context;
    }

    public static Preference getDefaultFile() {
        Context c = context;
        if (c == null) throw new IllegalStateException("PowerPreference.init(context) has not been called");
        return new Preference(c.getSharedPreferences(DEFAULT_FILE, Context.MODE_PRIVATE));
    }
}
