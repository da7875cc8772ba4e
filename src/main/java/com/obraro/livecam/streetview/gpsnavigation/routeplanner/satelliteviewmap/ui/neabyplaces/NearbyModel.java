package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.neabyplaces;

/** One place category: the word searched in the maps app and its icon. */
public class NearbyModel {

    private final String name;
    private final int image;

    public NearbyModel(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
