/*
 * Single-method callback that hands an int position to its implementer.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils;

public interface OnSavedItemDeleted {

    void onItemDeleted(int position);
}
