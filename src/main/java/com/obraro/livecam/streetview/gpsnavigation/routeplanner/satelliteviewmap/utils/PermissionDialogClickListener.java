package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils;

/**
 * The two answers of the location permission dialog.
 */
public interface PermissionDialogClickListener {
    void onAllowdClicked();

    void onDenyedClicked();
}
