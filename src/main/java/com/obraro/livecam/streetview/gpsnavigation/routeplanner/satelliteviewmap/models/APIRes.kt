/*
 * Gson mapping for a JSON search response: a list of geonames entries plus a totalResultsCount.
 * Each Geoname carries one place's administrative and country data, feature class and code,
 * coordinates, name and population. Every field is nullable and starts as null, so keys missing
 * from the JSON stay null. @SerializedName ties each field to its JSON key, while @Expose matters
 * only if the Gson instance is told to exclude fields without it.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class APIRes {
    @SerializedName("geonames")
    @Expose
    var geonames: List<Geoname>? = null


    @SerializedName("totalResultsCount")
    @Expose
    var totalResultsCount: Int? = null


    inner class AdminCodes1 {
        /**
         * The Kotlin name isO31662 differs from the JSON key, and the annotation maps one to the
         * other.
         */
        @SerializedName("ISO3166_2")
        @Expose
        var isO31662: String? = null

    }

    inner class Geoname {
        @SerializedName("adminCode1")
        @Expose
        var adminCode1: String? = null

        @SerializedName("adminCodes1")
        @Expose
        var adminCodes1: AdminCodes1? = null

        @SerializedName("adminName1")
        @Expose
        var adminName1: String? = null

        @SerializedName("countryCode")
        @Expose
        var countryCode: String? = null

        @SerializedName("countryId")
        @Expose
        var countryId: String? = null

        @SerializedName("countryName")
        @Expose
        var countryName: String? = null

        @SerializedName("fcl")
        @Expose
        var fcl: String? = null

        @SerializedName("fclName")
        @Expose
        var fclName: String? = null

        @SerializedName("fcode")
        @Expose
        var fcode: String? = null

        @SerializedName("fcodeName")
        @Expose
        var fcodeName: String? = null

        /**
         * Numeric fields are boxed Int? so a missing value stays null instead of becoming zero.
         */
        @SerializedName("geonameId")
        @Expose
        var geonameId: Int? = null

        /**
         * Coordinates arrive as strings and must be parsed before any numeric use.
         */
        @SerializedName("lat")
        @Expose
        var lat: String? = null

        @SerializedName("lng")
        @Expose
        var lng: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("population")
        @Expose
        var population: Int? = null

        @SerializedName("toponymName")
        @Expose
        var toponymName: String? = null

    }
}
