package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** Stand-in for Google Maps' CameraUpdate: a camera move (new target and/or zoom, or a zoom step), made by CameraUpdateFactory. */
public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final float zoomBy;

    CameraUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition.Builder().target(target != null ? target : current.target)
                .zoom((Float.isNaN(zoom) ? current.zoom : zoom) + zoomBy).build();
    }
}
