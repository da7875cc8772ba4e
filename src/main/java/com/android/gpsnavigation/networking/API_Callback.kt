package com.android.gpsnavigation.networking

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit for the GeoNames web service that API_Interface's calls go through.
 */
object API_Callback {
    private const val BASE_URL = "http://api.geonames.org/"

    /** Built on first use. Callbacks run on the main thread, since they update the screen. */
    val client: Retrofit? by lazy {
        val mainThread = Handler(Looper.getMainLooper())
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { mainThread.post(it) }
            .build()
    }
}
