/*
 * Shows the cameras passed in the "listCameras" intent extra in a one-column grid. Tapping an
 * entry opens PlayerActivity with that camera's URL and name. The activity is its own
 * CameraItemListener, so the adapter reports tapped positions back to onCameraClick.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.liveCams

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.live3dmap.ui.liveCams.adapters.AdapterCamerasList
import com.app.live3dmap.ui.liveCams.models.ModelCameraList
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R

class ActivityCamerasList : AppCompatActivity(), AdapterCamerasList.CameraItemListener {
    /**
     * Filled only from the intent. The positions the adapter reports index into this same list.
     */
    private val listCameras: ArrayList<ModelCameraList> = ArrayList()

    private lateinit var adapterCamerasList: AdapterCamerasList
    private lateinit var gridLayoutManager: GridLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_cameras_list)

        // The layout manager and adapter are set up only when the extra is present.
        if (intent.getParcelableArrayListExtra<ModelCameraList>("listCameras") != null) {
            listCameras.addAll(intent.getParcelableArrayListExtra("listCameras")!!)
            // A span count of 1 gives a single column, laid out like a vertical list.
            gridLayoutManager = GridLayoutManager(this, 1)
            setAdapter()
        }

        // The title comes from the first camera's category. For example, "Beach" gives "Live Beach
        // Cams". Lists sent by ActivityCategories hold one category only.
        findViewById<TextView>(com.app.live3dmap.R.id.textView8).text = "Live " + listCameras[0].category + " Cams"

        findViewById<ImageView>(com.app.live3dmap.R.id.back).setOnClickListener {
            onBackPressed()
        }
    }

    private fun setAdapter() {
        adapterCamerasList = AdapterCamerasList(this, listCameras, this)
        val recyclerView = findViewById<RecyclerView>(com.app.live3dmap.R.id.recycler_view)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapterCamerasList
    }

    override fun onCameraClick(position: Int) {
        val intent = Intent(this, PlayerActivity::class.java)
        // Extras are keyed "url" and "name" for PlayerActivity to read.
        intent.putExtra("url", listCameras[position].camUrl)
        intent.putExtra("name", listCameras[position].camName)
        startActivity(intent)
    }

    override fun onBackPressed() {
        finish()
    }
}
