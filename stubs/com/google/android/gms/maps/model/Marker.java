package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/** Stand-in for Google Maps' Marker: a pin on the map, made by GoogleMap.addMarker (the constructor is the stand-in's link back to its map). */
public final class Marker {
    private final MarkerOptions options;
    private final Consumer<Marker> onRemove;

    public Marker(MarkerOptions options, Consumer<Marker> onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public LatLng getPosition() { return options.getPosition(); }
    public String getTitle() { return options.getTitle(); }

    public void remove() {
        if (onRemove != null) onRemove.accept(this);
    }
}
