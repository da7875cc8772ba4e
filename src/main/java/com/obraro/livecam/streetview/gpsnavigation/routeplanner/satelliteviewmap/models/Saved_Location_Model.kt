/*
 * Holds one saved place's name, timestamp text, coordinates and address, all read-only.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.models

class Saved_Location_Model(
    val name: String,
    val dateTime: String,
    val lat: Double,
    val lng: Double,
    val address: String
)
