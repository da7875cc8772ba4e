package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils;

import android.content.Context;
import android.location.Location;

/**
 * MyLocation's one-fix lookup, handing the fix (or null when none came) to a LocationResult
 * instead of the static fields.
 */
public class Globe_MyLocation extends MyLocation {

    private LocationResult locationResult;

    /**
     * Returns false, and reports nothing, when neither provider is enabled.
     */
    public boolean getLocation(Context context, LocationResult result) {
        locationResult = result;
        return getLocation(context);
    }

    @Override
    void gotLocation(Location location) {
        locationResult.gotLocation(location);
    }

    /**
     * May be called on the timer's thread.
     */
    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }
}
