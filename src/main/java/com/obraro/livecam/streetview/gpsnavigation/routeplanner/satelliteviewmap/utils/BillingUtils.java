/*
 * Stores and reads a single "ads_status" flag in the default shared preferences; it reads false
 * until setBillingTrue writes true, and nothing here sets it back to false.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BillingUtils {

    public static boolean getBillingStatus(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getBoolean("ads_status", false);
    }

    public static void setBillingTrue(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ads_status", true);
        editor.apply();


    }


}
