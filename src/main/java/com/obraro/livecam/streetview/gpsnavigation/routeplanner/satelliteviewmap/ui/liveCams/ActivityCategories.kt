/*
 * Reads cams_data.json from the app's assets and parses each object into a ModelCameraList. It
 * keeps every camera, plus one representative per run of equal categories. Five fixed cards map to
 * indices 0–4 of that category list. A click filters the cameras for the chosen category on a
 * background thread, then starts ActivityCamerasList with the matches, showing a non-cancelable
 * progress dialog meanwhile. The dialog is dismissed after launch, and again in onActivityResult
 * on return.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.liveCams

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.app.live3dmap.ui.liveCams.adapters.AdapterCategories
import com.app.live3dmap.ui.liveCams.models.ModelCameraList
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R

import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActivityCategories : AppCompatActivity() {

    /**
     * Every parsed camera, in file order. categoryClick filters this list.
     */
    private val listCameras: ArrayList<ModelCameraList> = ArrayList()
    /**
     * One entry per category change in file order. Card clicks index into it.
     */
    private val listCategory: ArrayList<ModelCameraList> = ArrayList()

    private var adapterCategory: AdapterCategories? = null
    private lateinit var progressDialog: ProgressDialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_categories)
        // Non-cancelable, so the user cannot dismiss it while the filter thread runs.
        progressDialog = ProgressDialog(this)
        progressDialog.setCancelable(false)
        populateList()

        findViewById<ImageView>(com.app.live3dmap.R.id.back).setOnClickListener {
            onBackPressed()
        }

        // Card indices follow the order in which categories first appear in the JSON, not their
        // names.
        findViewById<CardView>(com.app.live3dmap.R.id.country_cams).setOnClickListener {
            categoryClick(0)
        }

        findViewById<CardView>(com.app.live3dmap.R.id.beach_cams).setOnClickListener {
            categoryClick(1)
        }

        findViewById<CardView>(com.app.live3dmap.R.id.nature_cams).setOnClickListener {
            categoryClick(2)
        }

        findViewById<CardView>(com.app.live3dmap.R.id.street_cams).setOnClickListener {
            categoryClick(3)
        }

        findViewById<CardView>(com.app.live3dmap.R.id.highway_cams).setOnClickListener {
            categoryClick(4)
        }
    }


    private fun populateList() {
        val jsonFileString = loadJSONFromAsset()
        if (jsonFileString != null) {
            jsonToList(jsonFileString)
        } else {
            Toast.makeText(this, "Failed To get cameras", Toast.LENGTH_SHORT).show()
            // On a missing or unreadable asset, the activity shows a toast and closes.
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Wrapped in try/catch so a failed dismiss only logs.
            progressDialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun loadJSONFromAsset(): String? {
        val json: String?
        try {
            val inputStream: InputStream = assets.open("cams_data.json")
            // The whole asset is read with a single read call, into a buffer sized by available().
            val size: Int = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            val charset: Charset = Charset.forName("UTF-8")
            json = String(buffer, charset)
        } catch (ex: IOException) {
            ex.printStackTrace()
            // populateList turns this null into the failure toast and exit.
            return null
        }
        return json
    }

    private fun jsonToList(json: String) {
        try {
            val jsonArray = JSONArray(json)
            val count: Int = jsonArray.length()
            // Holds the previous item's category. A new listCategory entry is added whenever it
            // changes, so categories must be grouped together in the file. For example, categories
            // A, A, B, A yield three entries: A, B, A.
            var category: String = ""
            if (count > 0) {
                var i = 0
                while (i < count) {
                    val objectJson = jsonArray.get(i) as JSONObject
                    val listItem: ModelCameraList = ModelCameraList()
                    // Each get call throws JSONException on a missing key. This ends parsing at
                    // the catch below, but cameras already added stay in the lists.
                    listItem.camId = objectJson.getInt("cam_id").toString()
                    listItem.category = objectJson.getString("cam_Category")
                    listItem.camName = objectJson.getString("cam_name")
                    listItem.camUrl = objectJson.getString("url_mjpeg")
                    listItem.camCountry = objectJson.getString("cam_country")
                    listItem.camCity = objectJson.getString("cam_city")
                    listItem.camThumbnail = objectJson.getString("cam_thumbnail")
                    // Only the exact text "true" marks a favourite.
                    listItem.isCamFavourite = objectJson.getString("is_favourite") == "true"
                    // The first camera of each new category stands for that category
                    if (listItem.category != category) {
                        category = listItem.category
                        listCategory.add(listItem)
                    }
                    listCameras.add(listItem)
                    Log.v("objectJson", objectJson.toString())
                    i++
                }
            }
            Log.v("totalCategories", listCategory.size.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    private fun setAdapter() {
    }

    fun categoryClick(position: Int) {
        progressDialog.show()
        // Read on the UI thread before the worker starts. It throws IndexOutOfBoundsException if
        // fewer than position + 1 categories were parsed.
        val category: String = listCategory[position].category
        Thread(
            {
                val listToSend: ArrayList<ModelCameraList> = ArrayList()
                try {
                    for (model: ModelCameraList in listCameras) {
                        if (model.category == category) {
                            listToSend.add(model)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Starting an activity and touching the dialog are done on the main thread.
                    runOnUiThread {
                        startActivityForResult(
                            Intent(this, ActivityCamerasList::class.java).putParcelableArrayListExtra(
                                "listCameras",
                                listToSend
                            ), 878
                        )
                        try {
                            progressDialog.dismiss()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }).start()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onBackPressed() {
        // Plain back behaviour. The back image and the failed-load path both finish the activity
        // through here or its super.
        super.onBackPressed()
    }
}
