package com.google.android.gms.maps;

/** Stand-in for Google Maps' UiSettings: which built-in map controls are switched on (all on at first). */
public final class UiSettings {
    /**
     * All four controls start on here, while Google Maps starts with the zoom controls off.
     */
    private boolean compass = true, myLocationButton = true, mapToolbar = true, zoomControls = true;

    UiSettings() {}

    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public boolean isCompassEnabled() { return compass; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
    public boolean isMapToolbarEnabled() { return mapToolbar; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
}
