/*
 * Unlike the real factory, these work before any Maps initialization.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** Stand-in for Google Maps' CameraUpdateFactory: builds the camera moves given to moveCamera/animateCamera. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newCameraPosition(CameraPosition position) { return new CameraUpdate(position.target, position.zoom, 0); }
    public static CameraUpdate newLatLng(LatLng latLng) { return new CameraUpdate(latLng, Float.NaN, 0); }
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) { return new CameraUpdate(latLng, zoom, 0); }
    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(null, zoom, 0); }
    public static CameraUpdate zoomIn() { return new CameraUpdate(null, Float.NaN, 1); }
    public static CameraUpdate zoomOut() { return new CameraUpdate(null, Float.NaN, -1); }
}
