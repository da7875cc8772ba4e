/*
 * Declares a Retrofit GET call to searchJSON that sends the search word, row limit and username as
 * query parameters and returns an unexecuted APIRes Call.
 */
package com.android.gpsnavigation.networking

import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.models.APIRes
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface API_Interface {


    @GET("searchJSON")
    fun searchPlaces(
        @Query("q") searchWord: String,
        @Query("maxRows") maxRows: String,
        @Query("username") username: String,
    ): Call<APIRes>
}
