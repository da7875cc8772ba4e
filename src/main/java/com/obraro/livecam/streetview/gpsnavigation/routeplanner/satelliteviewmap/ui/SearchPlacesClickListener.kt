/*
 * Declares a row-tap callback that takes the tapped view and its adapter position.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui

import android.view.View

interface SearchPlacesClickListener {
    fun onClick(view: View, position: Int)
}
