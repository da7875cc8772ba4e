/*
 * Shows a full-screen map of the device's position or a searched place, and lets the user
 * reposition, switch map type, zoom, save, share, copy or screenshot the chosen point. onCreate
 * wires the buttons and starts the asynchronous map load. onMapReady then either draws the shared
 * last-known location or, after an internet check and a location-permission prompt, asks
 * Globe_MyLocation for a fix that arrives in locationResult. Each path that picks a point (fix,
 * reposition, voice input, place search) writes some or all of lat, lng, pickedLocation and
 * pickedAddress, and the save, share and copy actions read those fields. Geocoding in both
 * directions runs off the main thread, and its results are written back to the views on the main
 * thread.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Environment
import android.speech.RecognizerIntent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.All_Dialogs.Companion.failedToGetLocation
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.All_Dialogs.Companion.showGpsNotEnabledDialog
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.All_Dialogs.Companion.showInternetNoAvailableDialog
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.DbHelper
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.Globe_MyLocation
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.Globe_MyLocation.LocationResult
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MainUtil.Companion.checkInternetConnection
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MainUtil.Companion.checkLocationEnabled
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MainUtil.Companion.copyText
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MainUtil.Companion.insertImage
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MainUtil.Companion.shareText
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MainUtil.Companion.showMessage
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyConstants.Companion.PLACES_INPUT
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyConstants.Companion.REQ_CODE_SPEECH_INPUT
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyConstants.Companion.getBitmapFromDrawable
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyConstants.Companion.getcurrentDateAndTime
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyConstants.Companion.location

import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The activity is also the map's ready callback: getMapAsync(this) later hands the GoogleMap to
 * onMapReady.
 */
class Live_Earth_Map : AppCompatActivity(), OnMapReadyCallback {
    /**
     * Set in onCreate. The lifecycle overrides forward each activity callback to it, which a
     * MapView needs in order to render and release its resources.
     */
    lateinit var mapView: MapView
    /**
     * Assigned only in onMapReady. Click handlers guard it with isInitialized, but the location
     * callback, search results and moveToSelectedLocation use it directly and assume the map is
     * already ready.
     */
    lateinit var mGoogleMap: GoogleMap
    lateinit var myLocation: Globe_MyLocation
    /**
     * The point the share-pin action sends. It is null until a fix, a reposition or a search sets
     * it.
     */
    var pickedLocation: LatLng? = null
    lateinit var locationResult: LocationResult
    /**
     * Built once with the free-form language model the recognizer requires, and reused for every
     * mic tap.
     */
    private val recognizer = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
    /**
     * The text shown in the search bar for the current point, and the address that is copied or
     * saved.
     */
    var pickedAddress : String = ""
    var geocoder: Geocoder? = null
    var isNightModeEnabled: Boolean = false
    /**
     * lat and lng hold the current point for saving and for the share-location screen, and 0.0
     * means none, which the save dialog rejects. They also mark which reverse lookup in
     * getAddressName is still current.
     */
    var lat: Double = 0.0
    var lng: Double = 0.0
    var adCount: Int = -1
    /**
     * The geocoder is created and locationResult is built before getMapAsync, because onMapReady
     * may call getAddressName or pass locationResult to Globe_MyLocation right away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live__earth__map)
        geocoder = Geocoder(this, Locale.getDefault())
        initVars()
        setListeners()
        // A missing Play services install is only logged here; the map view is still created and
        // asked for its map.
        try {
            MapsInitializer.initialize(this)
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        }
        mapView = findViewById(R.id.map_view)
        // The saved bundle is passed to the MapView so it can restore its own state.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync(this)
    }





    private fun initVars() {
        myLocation = Globe_MyLocation()
    }

    /**
     * Attaches every button handler and builds locationResult. It must run before onMapReady,
     * which hands locationResult to Globe_MyLocation.
     */
    private fun setListeners() {
        findViewById<ImageButton>(com.app.live3dmap.R.id.back_from_live_earth).setOnClickListener { onBackPressed() }
        findViewById<ImageButton>(com.app.live3dmap.R.id.reposition).setOnClickListener {
            // Reposition needs both a known location and a ready map, otherwise the tap does
            // nothing. It clears all markers, redraws the pin at the stored location, starts a
            // reverse lookup and zooms to 18, closer than the 15 used after a fix.
            if (location != null && ::mGoogleMap.isInitialized) {
                mGoogleMap.clear()
                lat = location!!.latitude
                lng = location!!.longitude
                pickedLocation = LatLng(location!!.latitude, location!!.longitude)
                getAddressName(pickedLocation!!)
                mGoogleMap.addMarker(
                    MarkerOptions().icon(
                        BitmapDescriptorFactory.fromBitmap(
                            getBitmapFromDrawable(
                                this, R.drawable.location_pin
                            )
                        )
                    )
                        .position(LatLng(location!!.latitude, location!!.longitude))
                )
                mGoogleMap.animateCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition.Builder().target(
                            LatLng(
                                location!!.latitude, location!!.longitude
                            )
                        ).zoom(18f).build()
                    )
                )
            }
        }
        // The three mode buttons only switch the tile type, and a tap before the map is ready is
        // ignored.
        findViewById<LinearLayout>(com.app.live3dmap.R.id.default_mode).setOnClickListener {
            if (::mGoogleMap.isInitialized) mGoogleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        }
        findViewById<ImageButton>(com.app.live3dmap.R.id.zoom_in).setOnClickListener {
            zoomInMap()
        }
        findViewById<ImageButton>(com.app.live3dmap.R.id.zoom_out).setOnClickListener {
            zoomOutMap()
        }
        findViewById<LinearLayout>(com.app.live3dmap.R.id.satellite_mode).setOnClickListener {
            if (::mGoogleMap.isInitialized) mGoogleMap.mapType = GoogleMap.MAP_TYPE_SATELLITE
        }
        findViewById<LinearLayout>(com.app.live3dmap.R.id.terrain_mode).setOnClickListener {
            if (::mGoogleMap.isInitialized) mGoogleMap.mapType = GoogleMap.MAP_TYPE_TERRAIN
        }
        findViewById<ImageButton>(com.app.live3dmap.R.id.mic_in_live_earth_map).setOnClickListener { take_input() }
        // Passes the current lat and lng as doubles to Share_Location; with no point chosen yet,
        // both are 0.0.
        findViewById<LinearLayout>(com.app.live3dmap.R.id.share_address_lem).setOnClickListener {
            val sharingLocationIntent = Intent(this, Share_Location::class.java)
            sharingLocationIntent.putExtra("lat", lat)
            sharingLocationIntent.putExtra("lng", lng)
            startActivity(sharingLocationIntent)
        }
        // The link is built from pickedLocation, so this does nothing until a point exists. The
        // text ends with the store link for this app's own package name.
        findViewById<LinearLayout>(com.app.live3dmap.R.id.share_pin).setOnClickListener {
            if (pickedLocation!=null)
                shareText(
                    this, "My Address Pin",
                    "To Navigate my pin location at:" +
                            "\n http://www.google.com/maps?daddr=" + pickedLocation!!.latitude + "," + pickedLocation!!.longitude + " " +
                            "\n--------------------------------" +
                            "\nDownload this great app at: https://play.google.com/store/apps/details?id=" + packageName
                )
        }
        findViewById<LinearLayout>(com.app.live3dmap.R.id.copy_address).setOnClickListener {
            // pickedAddress starts as an empty string, so before any lookup the select-first
            // message is shown.
            if (pickedAddress!="")
                copyText(this,"Address : $pickedAddress")
            else
                showMessage(this,"Please select some address first to share")
        }
        // Storage permission is checked on each tap. A snapshot is taken only when the permission
        // is granted and the map is ready, and the bitmap arrives later in the callback that saves
        // it.
        findViewById<ImageButton>(com.app.live3dmap.R.id.screenshot).setOnClickListener {
            TedPermission.with(this)
                .setPermissionListener(object : PermissionListener {
                    override fun onPermissionGranted() {

                        if (::mGoogleMap.isInitialized) {
                            mGoogleMap.snapshot(object : GoogleMap.SnapshotReadyCallback {
                                override fun onSnapshotReady(snapshot: Bitmap) {
                                    saveTempBitmap(snapshot)
                                }
                            })
                        }
                    }

                    override fun onPermissionDenied(deniedPermissions: List<String>) {
                        Toast.makeText(this@Live_Earth_Map, "Permission denied!", Toast.LENGTH_SHORT)
                            .show()
                    }
                })
                .setDeniedMessage("")
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check()
        }
        findViewById<LinearLayout>(com.app.live3dmap.R.id.show_save_address).setOnClickListener {
            startActivity(Intent(this, Show_Saved_Locations::class.java))
        }
        findViewById<LinearLayout>(com.app.live3dmap.R.id.save_location).setOnClickListener {
            showLocationSaveDialog()
        }
        // The chosen place comes back in onActivityResult under PLACES_INPUT, with placeName,
        // latitude and longitude extras.
        findViewById<TextView>(com.app.live3dmap.R.id.search_tv).setOnClickListener {
            startActivityForResult(Intent(this, Nav_Places::class.java), PLACES_INPUT)
        }
        // Callback handed to Globe_MyLocation. All view and map changes are posted with
        // runOnUiThread, so it works whether or not it is called on the main thread.
        locationResult = object : LocationResult() {
            override fun gotLocation(loc: Location?) {
                runOnUiThread { findViewById<View>(com.app.live3dmap.R.id.loading).visibility = View.GONE }
                if (loc != null) {
                    pickedLocation = LatLng(loc.latitude, loc.longitude)
                    // The fix is stored in the shared companion-level location, so onMapReady and
                    // the reposition button can reuse it later without a new request.
                    location = loc
                    getAddressName(LatLng(location!!.latitude, location!!.longitude))
                    val addLocationMarker = MarkerOptions().icon(
                        BitmapDescriptorFactory.fromBitmap(
                            getBitmapFromDrawable(
                                this@Live_Earth_Map, R.drawable.location_pin
                            )
                        )
                    )
                        .position(LatLng(location!!.latitude, location!!.longitude))
                    runOnUiThread {
                        mGoogleMap.clear()
                        mGoogleMap.addMarker(addLocationMarker)
                        mGoogleMap.animateCamera(
                            CameraUpdateFactory.newCameraPosition(
                                CameraPosition.Builder()
                                    .target(
                                        LatLng(
                                            location!!.latitude, location!!.longitude
                                        )
                                    ).zoom(15f).build()
                            )
                        )
                    }
                } else {
                    // A null fix shows the failure dialog, and any exception from posting that
                    // dialog is swallowed.
                    try {
                        runOnUiThread { failedToGetLocation(this@Live_Earth_Map, this@Live_Earth_Map) }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * The +/- buttons step from this stored value rather than from the camera's current zoom. For
     * example, after a fix animates to 15, the first zoom-in moves to 19, or to the map's maximum
     * if that is lower.
     */
    internal var zoomLevel = 17.0f

    private fun zoomOutMap() {
        if (::mGoogleMap.isInitialized) {
            // Steps in twos, e.g. 17 -> 15 -> 13, and stops at the map's minimum, so the stored
            // value never leaves the map's range.
            zoomLevel = (zoomLevel - 2f).coerceAtLeast(mGoogleMap.minZoomLevel)
            mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel))
        }
    }

    /**
     * Mirrors zoomOutMap in the other direction, 17 -> 19 -> 21, capped at the map's maximum.
     */
    private fun zoomInMap() {
        if (::mGoogleMap.isInitialized) {
            zoomLevel = (zoomLevel + 2f).coerceAtMost(mGoogleMap.maxZoomLevel)
            mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel))
        }
    }

    /**
     * Builds a full-width dialog with no title on a transparent background. Tapping outside does
     * not close it, so only cancel or a save attempt does.
     */
    private fun showLocationSaveDialog() {
        val save_as_bookmark = Dialog(this)
        save_as_bookmark.requestWindowFeature(Window.FEATURE_NO_TITLE)
        save_as_bookmark.setContentView(R.layout.location_save_dialog)
        save_as_bookmark.window!!.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        save_as_bookmark.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        save_as_bookmark.setCanceledOnTouchOutside(false)

        save_as_bookmark.findViewById<Button>(com.app.live3dmap.R.id.cancel_name).setOnClickListener { save_as_bookmark.dismiss() }

        save_as_bookmark.findViewById<Button>(com.app.live3dmap.R.id.save_name).setOnClickListener {
            // An empty name keeps the dialog open, turns the hint red and shakes the form instead
            // of saving.
            if (save_as_bookmark.findViewById<EditText>(com.app.live3dmap.R.id.location_name_et).text.toString() == "" ||
                TextUtils.isEmpty(save_as_bookmark.findViewById<EditText>(com.app.live3dmap.R.id.location_name_et).text.toString())) {
                save_as_bookmark.findViewById<EditText>(com.app.live3dmap.R.id.location_name_et).setHintTextColor(resources.getColor(R.color.red))
                save_as_bookmark.findViewById<LinearLayout>(com.app.live3dmap.R.id.parent_ll).startAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.shake)
                )
            } else {
                val dbHelper = DbHelper(this)
                // A point counts as chosen only if both coordinates are non-zero and an address is
                // known, so a point with either coordinate exactly 0.0 is treated as none.
                if (lat!=0.0 && lng!=0.0 && pickedAddress!="") {
                    // Stores the typed name, the current timestamp, the coordinates as strings and
                    // the address. insertAddress reports whether the row was written.
                    val isSaved = dbHelper.insertAddress(
                        save_as_bookmark.findViewById<EditText>(com.app.live3dmap.R.id.location_name_et).text.toString(),
                        getcurrentDateAndTime(), lat.toString(), lng.toString(),pickedAddress
                    )
                    if (isSaved) {
                        Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show()
                    } else Toast.makeText(
                        this, "Please select location first", Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(this, "Please select location first", Toast.LENGTH_SHORT).show()
                }
                // After any non-empty name, the dialog closes whether or not the row was saved.
                save_as_bookmark.dismiss()
            }
        }

        save_as_bookmark.show()
    }

    /**
     * Launches the speech recognizer, and the words come back in onActivityResult under
     * REQ_CODE_SPEECH_INPUT. A device with no recognizer throws ActivityNotFoundException, which
     * becomes a toast.
     */
    private fun take_input() {
        try {
            startActivityForResult(recognizer, REQ_CODE_SPEECH_INPUT)
        }catch (a:ActivityNotFoundException) {
            a.printStackTrace()
            Log.e("Address Input","Not Working : $Unit")
            Toast.makeText(this,"Oops! Your device doesn’t support Speech to Text",Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs once the map is ready. It hides the loader, turns off the built-in compass, location
     * button, toolbar and zoom controls, and starts in satellite mode.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap

        findViewById<View>(com.app.live3dmap.R.id.loading).visibility = View.GONE
        googleMap.uiSettings.isCompassEnabled = false
        googleMap.uiSettings.isMyLocationButtonEnabled = false
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.uiSettings.isZoomControlsEnabled = false
        googleMap.mapType = GoogleMap.MAP_TYPE_SATELLITE
        // reuse an already known location instead of requesting a new one
        if (location != null) {
            googleMap.clear()
            googleMap.addMarker(
                MarkerOptions().icon(
                    BitmapDescriptorFactory.fromBitmap(
                        getBitmapFromDrawable(
                            this,R.drawable.location_pin
                        )
                    )
                )
                    .position(LatLng(location!!.latitude, location!!.longitude))
                    .title("You are here!")
            )
            pickedLocation = LatLng(location!!.latitude, location!!.longitude)
            getAddressName(LatLng(location!!.latitude, location!!.longitude))
            googleMap.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder().target(
                        LatLng(
                            location!!.latitude, location!!.longitude
                        )
                    ).zoom(15f).build()
                )
            )
        } else {
            // Without internet, a dialog is shown and no fix is requested. With internet, location
            // permission is asked: if it is granted but location services are off, the GPS dialog
            // appears, and if it is denied, the screen closes.
            if (checkInternetConnection(this)) {
                TedPermission.with(this)
                    .setPermissionListener(object : PermissionListener {
                        override fun onPermissionGranted() {
                            if (checkLocationEnabled(this@Live_Earth_Map)) {
                                // The loader stays visible until locationResult hides it, which
                                // happens before the fix is checked, so it clears whether or not a
                                // fix arrives.
                                findViewById<View>(com.app.live3dmap.R.id.loading).visibility =
                                    View.VISIBLE
                                myLocation.getLocation(this@Live_Earth_Map, locationResult)
                            } else {
                                showGpsNotEnabledDialog(this@Live_Earth_Map, this@Live_Earth_Map)
                            }
                        }

                        override fun onPermissionDenied(deniedPermissions: List<String>) {
                            finish()
                        }
                    })
                    .setDeniedMessage("This app needs Location permission to proceed")
                    .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .check()
            } else showInternetNoAvailableDialog(this, this)
        }
    }

    /**
     * lat and lng are set at once, before the lookup. Geocoder blocks, so it runs on a plain
     * worker thread; pickedAddress is written on the main thread, and only while lat and lng are
     * still this lookup's point. Only the first line of the first result is used.
     */
    private fun getAddressName(pos: LatLng) {
        lat = pos.latitude
        lng = pos.longitude
        Thread {
            // Starts empty, so a caught geocoder exception falls through to the no-address
            // message.
            var addresses: List<Address> = listOf()
            try {
                addresses = geocoder!!.getFromLocation(
                    pos.latitude, pos.longitude, 1
                )
            } catch (ioException: IOException) {
                ioException.printStackTrace()
            } catch (illegalArgumentException: IllegalArgumentException) {
                illegalArgumentException.printStackTrace()
            }
            if (addresses.isNotEmpty()) {
                val address = addresses[0]
                val addressFragments = (0..address.maxAddressLineIndex).map {
                    address.getAddressLine(it)
                }
                Log.d("address Found", addressFragments[0])
                runOnUiThread {
                    if (lat == pos.latitude && lng == pos.longitude) {
                        pickedAddress = addressFragments[0].toString()
                        findViewById<TextView>(com.app.live3dmap.R.id.search_tv).text = addressFragments[0].toString()
                    }
                }
            } else {
                runOnUiThread {
                    showMessage(this, "Problem Detected. No Address Found for selected place.")
                }
            }
        }.start()
    }



    /**
     * Writes the snapshot as a quality-100 JPEG into a Live_Earth_Cam folder under external
     * storage, then also adds the same bitmap to the media store through insertImage, with the
     * timestamp as title and description.
     */
    fun saveTempBitmap(bitmap: Bitmap) {
        val root = Environment.getExternalStorageDirectory().toString()
        val myDir = File("$root/Live_Earth_Cam")
        myDir.mkdirs()
        // Names have second precision, so two shots taken in the same second map to one file, and
        // the older file is deleted first.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val fname = "screenshot_$timeStamp.jpg"
        val file = File(myDir, fname)
        if (file.exists()) file.delete()
        try {
            // use closes the stream even if compress throws. A write failure is only logged, and
            // the media-store insert and the toast still follow.
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        insertImage(contentResolver, bitmap, timeStamp, timeStamp)

        Toast.makeText(this, "Screenshot saved...", Toast.LENGTH_SHORT).show()
    }

    /**
     * Handles both launched screens by request code; any other code is only passed to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_CODE_SPEECH_INPUT) {
            when (resultCode) {
                // Any result code other than RESULT_OK, such as a cancelled recognizer, is
                // ignored.
                RESULT_OK -> {
                    if (data !=null ) {
                        val res: ArrayList<String> =
                            data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)!!
                        // The first phrase, the recognizer's best guess, is shown and kept as
                        // pickedAddress at once. getLatLngFromPlaceName then geocodes it in the
                        // background and, on success, replaces both with the geocoder's first
                        // address line.
                        if (res.isNotEmpty()) {
                            getLatLngFromPlaceName(res[0])
                            findViewById<TextView>(com.app.live3dmap.R.id.search_tv).text = res[0]
                            pickedAddress = res[0]
                        } else {
                            showMessage(this, "Problem Detected. Please try again later")
                        }
                    }
                }
            }
        } else if (requestCode == PLACES_INPUT) {
            // A null intent, as when the search screen is closed without a pick, shows a message.
            // The coordinates arrive as strings and are parsed here; if any step throws, the block
            // ends and the steps before it stay applied.
            if (data!=null) {

                try {
                    findViewById<TextView>(com.app.live3dmap.R.id.search_tv)
                        .text = data.getStringExtra("placeName")
                    lat = data.getStringExtra("latitude")!!.toDouble()
                    lng = data.getStringExtra("longitude")!!.toDouble()
                    pickedLocation = LatLng(lat, lng)
                    // No reverse lookup runs here, so the place name from the search screen
                    // becomes the address directly.
                    mGoogleMap.clear()
                    moveToSelectedLocation(pickedLocation!!)
                    pickedAddress = data.getStringExtra("placeName").toString()
                }catch (a : Exception) {
                }
            } else {
                showMessage(this, "Problem Detected. Please select place to travel")
            }
        }

    }

    /**
     * Adds a pin and animates to zoom 15. It does not clear earlier markers, so both callers clear
     * the map first.
     */
    private fun moveToSelectedLocation(pickedLatLng: LatLng) {
        val markerOptions = MarkerOptions().icon(
            BitmapDescriptorFactory.fromBitmap(
                getBitmapFromDrawable(this,R.drawable.location_pin)
            )
        )
            .position(pickedLatLng)
        mGoogleMap.addMarker(markerOptions)
        mGoogleMap.animateCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder().target(pickedLatLng).zoom(
                    15f
                ).build()
            )
        )

    }

    /**
     * Forward-geocodes a spoken phrase. The lookup runs on an io thread, the map moves as soon as
     * a match is found, and the first address line is delivered to the main thread as the Single's
     * value.
     */
    private fun getLatLngFromPlaceName(placeName: String) {
        // Single.fromObservable turns the one onNext followed by onComplete into a success, and
        // turns onError into a call to the observer's onError.
        val single: Single<String> = Single.fromObservable(ObservableSource<String> { observer ->
            var addresses: List<Address> = listOf()
            try {
                addresses = geocoder!!.getFromLocationName(placeName, 1)
            } catch (ioException: IOException) {
                ioException.printStackTrace()
            } catch (illegalArgumentException: IllegalArgumentException) {
                illegalArgumentException.printStackTrace()
            }
            if (addresses.isNotEmpty()) {
                // These fields are set on the main thread, before it gets the result.
                runOnUiThread {
                    lat = addresses[0].latitude
                    lng = addresses[0].longitude
                    pickedLocation = LatLng(lat, lng)
                }
                val address = addresses[0]
                val addressFragments = (0..address.maxAddressLineIndex).map {
                    address.getAddressLine(it)
                }
                runOnUiThread {
                    mGoogleMap.clear()
                    moveToSelectedLocation(
                        LatLng(
                            addresses[0].latitude, addresses[0].longitude
                        )
                    )
                }
                Log.d("address Found", addressFragments[0])
                observer.onNext(addressFragments[0].toString())
                observer.onComplete()
            } else {
                // An empty result, including one left by a caught geocoder exception, becomes an
                // error whose message is shown as a message to the user.
                observer.onError(Throwable("Problem Detected. No Address Found for selected place."))
            }
        })
        single.subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : SingleObserver<String> {
            override fun onSubscribe(d: Disposable) {}
            // Replaces the raw spoken text set in onActivityResult with the geocoded address.
            override fun onSuccess(t: String) {
                findViewById<TextView>(com.app.live3dmap.R.id.search_tv).text = t
                pickedAddress = t
            }

            override fun onError(e: Throwable) {
                showMessage(this@Live_Earth_Map, e.message.toString())
            }
        })
    }

    /**
     * Back only finishes this activity.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Like the overrides below, this forwards the activity's lifecycle call to the MapView, which
     * needs each one to start, pause and free the map along with the activity.
     */
    override fun onPause() {
        super.onPause()
        if (mapView != null) {
            mapView.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mapView != null) {
            mapView.onResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mapView != null) {
            mapView.onDestroy()
        }
    }

    override fun onStart() {
        super.onStart()
        if (mapView != null) {
            mapView.onStart()
        }
    }

    override fun onStop() {
        super.onStop()
        if (mapView != null) {
            mapView.onStop()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        if (mapView != null) {
            mapView.onLowMemory()
        }
    }

    /**
     * The MapView writes its state after super, into the same bundle that onCreate later hands
     * back to mapView.onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (mapView != null) {
            mapView.onSaveInstanceState(outState)
        }
    }


}
