/*
 * Callback for a click on a places item, giving the clicked view and its position.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils

import android.view.View

interface PlacesClickListener {
    fun onClick(view: View?, position: Int)
}
