/*
 * Callbacks AdsUtils fires when an ad loads or its flow ends.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils;

public interface AdListener {
    void onAdLoaded();
    void onAdError();
}
