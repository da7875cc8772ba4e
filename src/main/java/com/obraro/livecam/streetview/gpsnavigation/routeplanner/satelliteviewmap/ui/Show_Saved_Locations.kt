/*
 * Loads every saved location from DbHelper into a list and shows either an empty-state image and
 * text or a RecyclerView of the rows. The list is built once in onCreate and handed to
 * Saved_Locations_Adapter. Deletions come back through an OnSavedItemDeleted callback that shrinks
 * the same list and switches to the empty state once nothing is left. The layout must be set
 * before initVars runs, because every step looks up views by id.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.adapters.Saved_Locations_Adapter
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.models.Saved_Location_Model
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.DbHelper
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.OnSavedItemDeleted

class Show_Saved_Locations : AppCompatActivity() {
    /**
     * The same list instance is passed to the adapter, so the delete callback and the adapter both
     * see every removal.
     */
    var data: ArrayList<Saved_Location_Model>? = null
    /**
     * Kept in a field so the delete callback can notify it. It stays null when there are no saved
     * rows.
     */
    var adapter: Saved_Locations_Adapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show__saved__locations)
        initVars()
        setListeners()
    }

    private fun initVars(){
        data=ArrayList()
        val dbHelper = DbHelper(this)
        val cursor = dbHelper.addresses
        if (cursor != null)
        {
            // The do-while reads a row before it tests moveToNext. Without this count check, an
            // empty cursor would be read at an invalid position.
            if (cursor.count > 0)
            {
                cursor.moveToFirst()
                do {
                    data!!.add(Saved_Location_Model(cursor.getString(0), cursor.getString(1),cursor.getString(2).toDouble(),cursor.getString(3).toDouble(),cursor.getString(4)))
                } while (cursor.moveToNext())
            }
            cursor.close()
        }
        dbHelper.close()
        // INVISIBLE hides a view but keeps its space in the layout. Exactly one of the empty-state
        // pair and the list is visible at a time.
        when {
            data!!.size>0 -> {
                findViewById<ImageView>(com.app.live3dmap.R.id.image_no_saved_locations).visibility=View.INVISIBLE
                findViewById<TextView>(com.app.live3dmap.R.id.no_saved_locations).visibility=View.INVISIBLE
                findViewById<RecyclerView>(com.app.live3dmap.R.id.saved_locations_rv).visibility=View.VISIBLE

                setUpRv(data!!)
            }
            else->{
                findViewById<ImageView>(com.app.live3dmap.R.id.image_no_saved_locations).visibility=View.VISIBLE
                findViewById<TextView>(com.app.live3dmap.R.id.no_saved_locations).visibility=View.VISIBLE
                findViewById<RecyclerView>(com.app.live3dmap.R.id.saved_locations_rv).visibility=View.INVISIBLE
            }
        }
    }

    private fun setUpRv(data:ArrayList<Saved_Location_Model>){
        adapter=Saved_Locations_Adapter(this, data, object : OnSavedItemDeleted {
            override fun onItemDeleted(position: Int) {
                // The adapter reports the position of the deleted item. notifyDataSetChanged
                // redraws the whole list, not just the removed row.
                data.removeAt(position)
                adapter!!.notifyDataSetChanged()
                // The view only switches from list to empty state here. Nothing switches it back
                // while the screen is open.
                if (data.size<=0){
                    findViewById<ImageView>(com.app.live3dmap.R.id.image_no_saved_locations).visibility=View.VISIBLE
                    findViewById<TextView>(com.app.live3dmap.R.id.no_saved_locations).visibility=View.VISIBLE
                    findViewById<RecyclerView>(com.app.live3dmap.R.id.saved_locations_rv).visibility=View.INVISIBLE
                }
            }
        })
        findViewById<RecyclerView>(com.app.live3dmap.R.id.saved_locations_rv).setHasFixedSize(true)
        findViewById<RecyclerView>(com.app.live3dmap.R.id.saved_locations_rv).layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(com.app.live3dmap.R.id.saved_locations_rv).adapter=adapter
    }

    private fun setListeners(){
        // The toolbar back button and the system back both end up in finish.
        findViewById<ImageButton>(com.app.live3dmap.R.id.back_from_saved_location).setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        finish()
    }
}
