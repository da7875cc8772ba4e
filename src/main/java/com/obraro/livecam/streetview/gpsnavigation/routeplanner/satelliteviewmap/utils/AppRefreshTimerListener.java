package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils;

/**
 * Told when the app refresh dialog has closed, by its timer or by the user.
 */
public interface AppRefreshTimerListener {
    void onTimerCompleted();
}
