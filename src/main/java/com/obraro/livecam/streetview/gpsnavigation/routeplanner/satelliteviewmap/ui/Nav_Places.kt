/*
 * Lets the user pick a place and hands it back to the calling activity through setResult, with
 * latitude, longitude and placeName extras. Each edit of the search field sends the trimmed text
 * to searchPlaces. The callback fills the list with the returned geonames, but only if that text
 * still equals newPlace. Tapping a row returns that row's data, while the search button geocodes
 * newPlace on the device instead. newPlace and geoNames are state shared by the text watcher, the
 * network callback, the row click and the search button.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui

import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.gpsnavigation.networking.API_Callback
import com.android.gpsnavigation.networking.API_Interface
import com.google.android.gms.maps.model.LatLng
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.adapters.Places_Adapter
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.models.APIRes
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.PlacesClickListener
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Passes itself as the PlacesClickListener to each Places_Adapter it builds, so row taps arrive in
 * onClick; initVars must run before setListeners because the listeners dereference the view fields
 * with !!.
 */
class Nav_Places : AppCompatActivity(),
    PlacesClickListener {
    private var recyclerView: RecyclerView? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var mAdapter: Places_Adapter? = null
    /**
     * Upper limit of suggestions per request, passed to searchPlaces as a string.
     */
    private val maxResult = "6"
    private var searchBtn: ImageView? = null
    private var btn_srch: Button? = null
    private var searchView: EditText? = null
    private var back: ImageView? = null
    /**
     * Rows from the latest accepted response, and the same list backs the adapter, so an adapter
     * position indexes it directly; it is null before any response and after an empty body.
     */
    private var geoNames: List<APIRes.Geoname>? = null
    /**
     * Trimmed text of the latest edit, used to drop stale responses; getLatLongFromAddress may
     * overwrite it with a geocoder address line.
     */
    private var newPlace: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nav__places)
        initVars()
        setListeners()
    }

    private fun initVars() {
        back = findViewById(R.id.back)
        searchBtn = findViewById(R.id.searchBtn)
        searchView = findViewById(R.id.searchView)
        recyclerView = findViewById(R.id.rv_places)
        recyclerView!!.setHasFixedSize(true)
        layoutManager = LinearLayoutManager(this)
        recyclerView!!.layoutManager = layoutManager
    }

    private fun setListeners() {
        searchView!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            // Every edit enqueues a new request without cancelling earlier ones; a response for
            // text other than the latest is ignored.
            override fun afterTextChanged(editable: Editable) {
                // trim { it <= ' ' } strips spaces and control characters from both ends, so "
                // cafe " becomes "cafe".
                newPlace = searchView!!.text.toString().trim { it <= ' ' }
                // Request code 101 marks the first attempt, and onResponse retries once with 102
                // when the body has no geonames; an empty field is still sent.
                getPlacsList(newPlace!!, maxResult, "GEONAMES_USERNAME", 101)
                if (editable.length <= 0) {
                    searchBtn!!.visibility = View.VISIBLE
                }
            }
        })
        searchBtn!!.setOnClickListener {
            if (searchView!!.text.length > 0) {
                // newPlace!! holds here because any non-empty text has already passed through
                // afterTextChanged.
                val latLng: LatLng? = getLatLongFromAddress(this, newPlace!!)
                if (latLng != null) {
                    val intent = Intent()
                    intent.putExtra("latitude", latLng.latitude.toString())
                    intent.putExtra("longitude", latLng.longitude.toString())
                    intent.putExtra("placeName", newPlace)
                    setResult(RESULT_OK, intent)
                    finish()
                } else Toast.makeText(
                    this,
                    "Please try another keyword ...",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        back!!.setOnClickListener { finish() }
    }

    /**
     * The position must be in range for geoNames, which holds while the adapter shows that same
     * list; for example, name "A", fclName "B" and countryName "C" give the placeName "A, B, C".
     */
    override fun onClick(view: View?, position: Int) {
        if (geoNames != null) {
            val intent = Intent()
            intent.putExtra("latitude", geoNames!![position].lat)
            intent.putExtra("longitude", geoNames!![position].lng)
            intent.putExtra(
                "placeName",
                geoNames!![position].name + ", " +
                        geoNames!![position].fclName + ", " +
                        geoNames!![position].countryName
            )
            setResult(RESULT_OK, intent)
            finish()
        } else Toast.makeText(this, "Unexpected error", Toast.LENGTH_SHORT).show()
    }

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Sends one asynchronous search for word; Retrofit on Android runs the callback on the main
     * thread, so it can touch views directly.
     */
    fun getPlacsList(word: String, maxLim: String, username: String, reqCode: Int) {
        val apiService = API_Callback.client!!
            .create(API_Interface::class.java)
        val call = apiService.searchPlaces(
            word,
            maxLim, username
        )
        call.enqueue(object : Callback<APIRes?> {
            override fun onResponse(
                call: Call<APIRes?>,
                response: Response<APIRes?>
            ) {
                Log.d("response", "onResponse code " + response.code())
                // Typing "ca" and then "caf" sends two requests; if the "ca" reply arrives last,
                // word is "ca" and newPlace is "caf", so it is ignored.
                if (word != newPlace) return
                if (response.isSuccessful) {
                    val res = response.body()
                    if (res != null) {
                        geoNames = res.geonames
                    } else geoNames = null
                    if (geoNames != null) {
                        if (geoNames!!.size <= 0) {
                            searchBtn!!.visibility = View.VISIBLE
                        }
                        // Each accepted response gets a fresh adapter rather than updating the old
                        // one, and setMyList then hands it the same list again.
                        mAdapter = Places_Adapter(this@Nav_Places, geoNames!!, this@Nav_Places)
                        recyclerView!!.adapter = mAdapter
                        mAdapter!!.setMyList(geoNames!!)
                        Log.d("response", "onResponse when Get Result $reqCode  $username")
                    } else {
                        // No rows for this text, so the old rows go too.
                        recyclerView!!.adapter = null
                        // The retry uses newPlace, which equals word here because of the check
                        // above; a 102 reply with no rows stops the chain and shows the search
                        // button.
                        if (reqCode == 101) {
                            Log.d("response", "onResponse For first fail $reqCode")
                            getPlacsList(newPlace!!, maxResult, "GEONAMES_USERNAME", 102)
                        } else if (reqCode == 102) {
                            Log.d("response", "Geo Code For $reqCode")
                            searchBtn!!.visibility = View.VISIBLE
                        }
                    }
                } else if (response.code() == 401) {
                    // Of the error codes, only 401 shows the search button; any other failed code
                    // leaves the views unchanged.
                    searchBtn!!.visibility = View.VISIBLE
                }
            }

            override fun onFailure(
                call: Call<APIRes?>,
                t: Throwable
            ) {
                // A failed network call shows the search button, so the on-device geocoder can
                // still be used.
                searchBtn!!.visibility = View.VISIBLE
                Log.e("Responce", "onFailure: getPlacsList: $t")
            }
        })
    }

    /**
     * Geocodes strAddress synchronously on the calling thread, asking for up to 5 matches and
     * keeping only the first. It returns null when the list is null or empty or an IOException is
     * thrown. On a match whose first address line is not null, it overwrites newPlace, which
     * becomes the placeName extra and also makes any pending response for the old text be dropped.
     */
    fun getLatLongFromAddress(context: Context, strAddress: String): LatLng? {
        val coder = Geocoder(context)
        var addresses: List<Address?>?
        var latLng: LatLng? = null

        try {
            addresses = coder.getFromLocationName(strAddress, 5)
            if (addresses == null) {
                return null
            }
            if (addresses.size > 0) {
                val location = addresses[0]
                latLng = LatLng(location!!.latitude, location.longitude)
                if (location.getAddressLine(0) != null) newPlace = location.getAddressLine(0)
            } else {
                Log.d("PlaceHave", " rely ")
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        Log.d("LocationUp", "  $latLng")
        return latLng
    }
}
