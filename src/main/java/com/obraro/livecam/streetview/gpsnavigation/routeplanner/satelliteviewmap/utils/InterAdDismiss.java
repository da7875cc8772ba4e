package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils;

/**
 * Told when the loading-ad dialog has closed.
 */
public interface InterAdDismiss {
    void onAdDismiss();
}
