/*
 * Shows a Google Map where the user picks a point and turns its centre into a street address that
 * can be shared, copied, saved to the database or captured as a screenshot. The start point comes
 * from "lat"/"lng" intent extras, or else from a device location fix after a permission check.
 * onCreate runs initVars, which requests the map; onMapReady then installs a camera listener. From
 * then on, every camera move updates pickedLocation and starts a background reverse geocode, whose
 * result writes lat, lng and pickedAddress on the main thread. Typed search (through Nav_Places)
 * and spoken search (through the speech recognizer plus forward geocoding) both move the camera,
 * so they also end in that listener.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.speech.RecognizerIntent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.All_Dialogs
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.DbHelper
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.Globe_MyLocation
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MainUtil
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyConstants
import com.tarek360.instacapture.Instacapture
import com.tarek360.instacapture.listener.SimpleScreenCapturingListener
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_share__location.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Share_Location : AppCompatActivity(), OnMapReadyCallback {
    /**
     * Stays null until onMapReady assigns it. The buttons and setViewWhenLocationGot test it
     * before use, because a location fix or a click can arrive before the map is ready.
     */
    private var mMap: GoogleMap? = null
    var geocoder: Geocoder? = null
    /**
     * lat and lng start from the intent extras, where 0.0/0.0 means "none given". Later,
     * getAddressName and getLatLngFromPlaceName overwrite them, and these are the coordinates the
     * save dialog stores.
     */
    var lat = 0.0
    var lng = 0.0
    lateinit var myLocation: Globe_MyLocation
    lateinit var locationResult: Globe_MyLocation.LocationResult

    var adClick = 0
    var adCount = -1

    /**
     * Remains null until a reverse geocode succeeds or a place is chosen from Nav_Places. Copy,
     * share and save all refuse to act while it is null.
     */
    var pickedAddress: String? = null
    /**
     * Holds the latest camera target or chosen place. getAddressName compares against it to drop
     * stale geocode results, and both share links take their coordinates from it.
     */
    private var pickedLocation = LatLng(0.0, 0.0)
    /**
     * Set only in setViewWhenLocationGot. The reposition button returns the camera to this point.
     */
    var pickedPosition = LatLng(0.0, 0.0)

    /**
     * Built once at construction. initVars adds its extras before take_input can launch it.
     */
    private val recognizer = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share__location)

        // Created before initVars runs, because the location callback started there can reach
        // getAddressName, which dereferences geocoder with !!.
        geocoder = Geocoder(this, Locale.getDefault())

        initVars()
        setListeners()

    }

    private fun initVars() {

        // Both extras default to 0.0, so a caller that passes only one of them gets 0.0 for the
        // other.
        if (intent.extras != null) {

            lat = intent.getDoubleExtra("lat", 0.0)
            lng = intent.getDoubleExtra("lng", 0.0)

        }

        // Free-form recognition with the language fixed to US English, whatever the device locale
        // is.
        recognizer.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        recognizer.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US")

        myLocation = Globe_MyLocation()
        // Both branches post to the UI thread, so gotLocation can be delivered on any thread
        // without touching views off the main thread.
        locationResult = object : Globe_MyLocation.LocationResult() {
            override fun gotLocation(location: Location?) {
                if (location != null) {

                    runOnUiThread {
                        setViewWhenLocationGot(
                            location.latitude,
                            location.longitude
                        )
                    }

                } else {
                    runOnUiThread {
                        MainUtil.showMessage(this@Share_Location,
                            "Error getting your location, please try again")
                    }

                }
            }
        }

        // A device fix is requested only when no coordinates came in. An incoming point at exactly
        // 0.0, 0.0 is treated the same as no point.
        if (lat == 0.0 && lng == 0.0) {
            // Without a connection, only the no-internet dialog appears and no location fix is
            // attempted.
            if (MainUtil.checkInternetConnection(this)) {

                TedPermission.with(this)
                    .setPermissionListener(object : PermissionListener {
                        override fun onPermissionGranted() {
                            // Permission alone is not enough. If location services are off, the
                            // GPS dialog is shown instead of requesting a fix.
                            if (MainUtil.checkLocationEnabled(this@Share_Location)) {
                                myLocation.getLocation(this@Share_Location, locationResult)
                            } else {
                                All_Dialogs.showGpsNotEnabledDialog(this@Share_Location, this@Share_Location)
                            }


                        }

                        override fun onPermissionDenied(deniedPermissions: List<String>) {
                            // Refusing location permission closes the screen outright.
                            finish()
                        }

                    })
                    .setDeniedMessage("This app needs Location permission to proceed")
                    .setPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ).check()
            } else {
                All_Dialogs.showInternetNoAvailableDialog(this, this@Share_Location)
            }
        }

        // Requesting the map comes last in initVars. onMapReady arrives later and centres on the
        // extras if they were non-zero.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map_in_share_loc) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
    }

    /**
     * Records the point as both pickedLocation and pickedPosition, starts a reverse geocode and
     * animates to zoom 18. pickedLocation is assigned before getAddressName so that its pos ==
     * pickedLocation check accepts this result.
     */
    fun setViewWhenLocationGot(latitude: Double, longitude: Double) {


        pickedLocation = LatLng(latitude, longitude)

        getAddressName(LatLng(latitude, longitude))

        pickedPosition = LatLng(latitude, longitude)

        if (mMap != null) {
            val srcIcon = BitmapDescriptorFactory.fromBitmap(
                MyConstants.getBitmapFromDrawable(
                    this@Share_Location, R.drawable.location_pin
                )
            )

            mMap!!.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition
                        .Builder()
                        .target(LatLng(latitude, longitude)).zoom(18f).build()
                )
            )
        } else {

            // A fix that arrives before onMapReady reaches this branch and ends the activity.
            MainUtil.showMessage(this, "Error Detected. Please Contact Support.")
            finish()
        }
    }

    private fun setListeners() {

        // The three map-type buttons switch between normal, satellite and terrain tiles once the
        // map exists; before that they do nothing.
        default_in_share_loc.setOnClickListener {

            if (mMap != null)
                mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
        }

        satellite_in_share_loc.setOnClickListener {
            if (mMap != null)
                mMap!!.mapType = GoogleMap.MAP_TYPE_SATELLITE
        }

        terrain_in_share_loc.setOnClickListener {
            if (mMap != null)
                mMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
        }

        zoom_out_share_loc.setOnClickListener {
            if (mMap != null)
                mMap!!.animateCamera(CameraUpdateFactory.zoomOut())

        }


        back_from_share_loc.setOnClickListener {
            onBackPressed()
        }


        zoom_in_share_loc.setOnClickListener {
            if (mMap != null)
                mMap!!.animateCamera(CameraUpdateFactory.zoomIn())
        }

        // The copied text is the current pickedAddress prefixed with "Address : ".
        copy_in_share_loc.setOnClickListener {
            if (pickedAddress != null) {

                MainUtil.copyText(this, "Address : " + pickedAddress)


            } else {

                MainUtil.showMessage(
                    this, "Please select some address first to share"
                )

            }

        }

        search_in_share_location.setOnClickListener {
            startActivityForResult(Intent(this, Nav_Places::class.java), MyConstants.PLACES_INPUT)

        }

        mic_in_share_location.setOnClickListener { take_input() }


        // The message combines the address text, a Google Maps daddr link built from
        // pickedLocation's coordinates, and a Play Store link formed from this app's packageName.
        // Nothing happens while pickedAddress is null.
        share_in_share_loc.setOnClickListener {
            if (pickedAddress != null) {

                MainUtil.shareText(
                    this@Share_Location, "Address Shared", "Address:\n" + pickedAddress.toString() + " " + "\n--------------------------------" + "\n" + "Click to navigate:" + "\n" + "http://www.google.com/maps?daddr=" + pickedLocation.latitude + "," + pickedLocation.longitude + "\n--------------------------------" + "\n Download this great app at: https://play.google.com/store/apps/details?id=" + packageName)

            }


        }


        // Returns the camera to pickedPosition at zoom 18. That point changes only when
        // setViewWhenLocationGot runs, not on pans or searches.
        reposition_in_share_loc.setOnClickListener {
            if (pickedPosition != null) {

                if (mMap != null) {
                    mMap!!.animateCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition.Builder()
                                .target(pickedPosition).zoom(18f).build()
                        )
                    )
                }

            }
        }

        // Shares only the coordinates of pickedLocation, so it works before any address has been
        // resolved.
        share_pin_in_share_loc.setOnClickListener {

            if (pickedLocation != null) {

                MainUtil.shareText(
                    this@Share_Location,
                    "My Address Pin",
                    "To Navigate my pin location at:\n" + " http://www.google.com/maps?daddr=" + pickedLocation.latitude + "," + pickedLocation.longitude + " \n--------------------------------" + "\n" + "Download this great app at: https://play.google.com/store/apps/details?id=" + packageName
                )


            }
        }

        screenshot_in_share_loc.setOnClickListener {

            // Location and storage permissions are requested together. Capture runs only when all
            // of them are granted, and the captured bitmap goes to saveTempBitmap.
            TedPermission.with(this)
                .setPermissionListener(object : PermissionListener {
                    override fun onPermissionGranted() {
                        Instacapture.capture(
                            this@Share_Location,
                            object : SimpleScreenCapturingListener() {
                                override fun onCaptureComplete(bitmap: Bitmap) {
                                    saveTempBitmap(bitmap)
                                }
                            })

                    }

                    override fun onPermissionDenied(deniedPermissions: List<String>) {
                        MainUtil.showMessage(
                            this@Share_Location,
                            "Without Storage permission, you cannot use Screenshot Functionality"
                        )

                        // Leaves two seconds for the message to be seen before the activity
                        // closes.
                        val handler = Handler()
                        handler.postDelayed({ this@Share_Location.finish() }, 2000L)

                    }

                })
                .setDeniedMessage("These permissions are crucial in order for this Application to work. Please give permissions in order to proceed.")
                .setPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).check()

        }
    }

    /**
     * Starts the recognizer prepared in initVars. A device with no activity that handles the
     * intent throws ActivityNotFoundException, which is logged and reported to the user instead of
     * crashing.
     */
    private fun take_input() {
        try {
            startActivityForResult(recognizer, MyConstants.REQ_CODE_SPEECH_INPUT)
        } catch (e: ActivityNotFoundException) {
            Log.e("Address Input", "Not Working : ${e.printStackTrace()}")

            MainUtil.showMessage(
                this@Share_Location, "Oops! Your device doesn’t support Speech to Text"
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Dispatches on the request code. REQ_CODE_SPEECH_INPUT results come from take_input, and
        // PLACES_INPUT results come from the Nav_Places search screen.
        if (requestCode == MyConstants.REQ_CODE_SPEECH_INPUT) {

            if (resultCode == RESULT_OK && data != null) {

                val resultFromSpeech = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                // The first recognition result is used both for forward geocoding and as the
                // search field text.
                if (!resultFromSpeech!!.isEmpty()) {

                    getLatLngFromPlaceName(resultFromSpeech[0])

                    search_in_share_location.text = resultFromSpeech[0]

                } else {

                    MainUtil.showMessage(this, "Problem Detected. Please try again later")
                }
            }
        } else if (requestCode == MyConstants.PLACES_INPUT) {

            if (data != null) {

                search_in_share_location.text = data.getStringExtra("placeName")

                address_in_share_loc.text =
                    data.getStringExtra("placeName")

                val latitude = data.getStringExtra("latitude")!!.toDouble()
                val longitude = data.getStringExtra("longitude")!!.toDouble()

                // The camera move below fires the camera-change listener. That listener replaces
                // pickedLocation with the new centre and may overwrite the label with the
                // reverse-geocoded line.
                pickedLocation = LatLng(latitude, longitude)

                if (mMap != null) {
                    mMap!!.animateCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition.Builder().zoom(18f)
                                .target(pickedLocation).build()
                        )
                    )
                }

                // Only the address is stored here. lat and lng change later, when getAddressName
                // succeeds for the new centre.
                pickedAddress = data.getStringExtra("placeName")


            } else {

                MainUtil.showMessage(this, "Problem Detected. Please select place to travel")
            }
        }
    }

    /**
     * Forward-geocodes a spoken place name on the io scheduler and delivers the outcome on the
     * main thread. Geocoder exceptions are printed and leave the list empty, so they end in the
     * same onError message as a name with no match.
     */
    private fun getLatLngFromPlaceName(placeName: String) {

        Single.fromObservable<String> { observer ->

            var addressList: List<Address> = ArrayList()

            try {
                addressList =
                    geocoder!!.getFromLocationName(placeName, 1)
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }


            if (addressList.isNotEmpty()) {

                // lat, lng and pickedLocation are written on the main thread, before onSuccess
                // animates to them.
                runOnUiThread {
                    lat = addressList[0].latitude
                    lng = addressList[0].longitude
                    pickedLocation = LatLng(lat, lng)
                }

                val address = addressList[0]

                // Builds every address line from 0 to maxAddressLineIndex, but only the first line
                // is emitted.
                val addressFragments = with(address) {
                    (0..maxAddressLineIndex).map { getAddressLine(it) }
                }

                Log.d("address Found", addressFragments[0])
                // fromObservable needs exactly one item before completion, so onNext is followed
                // directly by onComplete.
                observer.onNext(addressFragments[0].toString())
                observer.onComplete()

            } else {
                observer.onError(Throwable("Problem Detected. No Address Found for selected place."))
            }
        }

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<String> {
                override fun onSubscribe(d: Disposable) {

                }

                // Shows the Throwable's message, which is "Problem Detected. No Address Found for
                // selected place." when the lookup found nothing.
                override fun onError(e: Throwable) {
                    MainUtil.showMessage(
                        this@Share_Location,
                        e.message.toString()
                    )
                }

                // t is the first address line. The camera animates to the lat and lng written by
                // the earlier runOnUiThread block, and that move in turn triggers a reverse
                // geocode.
                override fun onSuccess(t: String) {

                    search_in_share_location.text = t

                    mMap!!.animateCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition.Builder()
                                .target(LatLng(lat, lng)).zoom(18f).build()
                        )
                    )

                }
            })
    }


    /**
     * The built-in compass, my-location, zoom and toolbar controls are turned off. The layout's
     * own buttons drive zoom and map type.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        mMap!!.uiSettings.isCompassEnabled = false
        mMap!!.uiSettings.isMyLocationButtonEnabled = false
        mMap!!.uiSettings.isZoomControlsEnabled = false
        mMap!!.uiSettings.isMapToolbarEnabled = false

        // Each camera change starts its own geocode thread. If a pan fires three changes, three
        // lookups run, and only the one whose pos equals the final pickedLocation updates lat, lng
        // and the address.
        mMap!!.setOnCameraChangeListener { position ->
            pickedLocation = position.target
            getAddressName(
                position.target
            )
        }
        // Covers the extras path. A point supplied by the caller is shown only once the map
        // exists.
        if (lat != 0.0 || lng != 0.0) {

            setViewWhenLocationGot(lat, lng)
        }


        // The save button is wired only after the map is ready, so taps before that do nothing.
        save_address_in_share_loc.setOnClickListener { showLocationSaveDialog() }
    }

    /**
     * Builds a title-less dialog at full width with a transparent window background. A touch
     * outside does not close it, so only cancel or a successful save dismisses it.
     */
    private fun showLocationSaveDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.location_save_dialog)
        dialog.window!!
            .setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        dialog.window!!
            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)

        dialog.findViewById<View>(R.id.cancel_name)
            .setOnClickListener { dialog.dismiss() }

        dialog.findViewById<View>(R.id.save_name)
            .setOnClickListener {
                // A blank name turns the hint red and shakes the form, and the dialog stays open
                // for another try.
                if (dialog.findViewById<EditText>(R.id.location_name_et).text.toString() == "" || TextUtils.isEmpty(
                        dialog.findViewById<EditText>(R.id.location_name_et).text.toString()
                    )
                ) {
                    dialog.findViewById<EditText>(R.id.location_name_et)
                        .setHintTextColor(resources.getColor(R.color.red))
                    dialog.findViewById<View>(R.id.parent_ll)
                        .startAnimation(
                            AnimationUtils.loadAnimation(
                                this,
                                R.anim.shake
                            )
                        )

                } else {


                    val db = DbHelper(this)

                    // Saving requires non-zero lat/lng and a non-empty address, meaning at least
                    // one reverse or forward geocode has succeeded. The row stores the name, a
                    // timestamp, both coordinates as strings and the address.
                    if ((lat != 0.0 || lng != 0.0) && !pickedAddress.isNullOrEmpty()) {

                        val success = db.insertAddress(
                            dialog.findViewById<EditText>(R.id.location_name_et).text.toString()
                                ,
                            MyConstants
                                .getcurrentDateAndTime(),
                            lat.toString(),
                            lng.toString(),
                            pickedAddress
                        )

                        if (success) {
                            Toast.makeText(this, "Saved", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            // A false return from insertAddress shows the same toast as having no
                            // location.
                            Toast
                                .makeText(
                                    this,
                                    "Please select location first",
                                    Toast.LENGTH_SHORT
                                ).show()
                        }
                    } else {
                        Toast
                            .makeText(this, "Please select location first", Toast.LENGTH_SHORT)
                            .show()
                    }
                    // Once a name is entered, the dialog closes whether or not anything was saved.
                    dialog.dismiss()
                }
            }

        dialog.show()
    }

    /**
     * Runs on a new background thread per call. lat/lng and pickedAddress are updated together on
     * the main thread, only when an address is found and pos is still the picked location, so the
     * last successful pair stays in step with the map centre.
     */
    private fun getAddressName(pos: LatLng) {

        // Reverse geocoding runs off the main thread
        Thread {

            var addressList: MutableList<Address> = ArrayList()

            try {
                addressList =
                    geocoder!!.getFromLocation(pos.latitude, pos.longitude, 1)
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

            if (addressList.isNotEmpty()) {

                val address = addressList[0]

                val addressFragments = with(address) {
                    (0..maxAddressLineIndex).map { getAddressLine(it) }
                }

                Log.d("address Found", addressFragments[0])

                runOnUiThread {
                    if (pos == pickedLocation) {
                        lat = pos.latitude
                        lng = pos.longitude

                        pickedAddress = addressFragments[0].toString()

                        address_in_share_loc.text = pickedAddress
                    }
                }

            } else {

                // This message is shown for every lookup that finds nothing, including lookups for
                // camera positions that are already stale.
                runOnUiThread {
                    MainUtil.showMessage(
                        this, "Problem Detected. No Address Found for selected place."
                    )
                }

            }
        }.start()
    }

    /**
     * Hides editText, then asks the input method to show the soft keyboard for view, but only if
     * view accepted focus.
     */
    fun showSoftKeyboard(view: View, editText: EditText) {
        if (view.requestFocus()) {
            editText.visibility = View.GONE

            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Requires external storage to be mounted. Otherwise only a message is shown and the bitmap is
     * dropped.
     */
    fun saveTempBitmap(bitmap: Bitmap) {
        if (isExternalStorageWritable()) {
            saveImage(bitmap)
        } else {
            MainUtil.showMessage(
                this,
                "You need to enabled the write permission of File Storage"
            )
        }
    }

    /**
     * Writes a JPEG at quality 100 to a Screenshots folder under the external storage root, named
     * screenshot_yyyyMMdd_HHmmss.jpg. Two captures in the same second share a name, so the older
     * file is deleted first.
     */
    private fun saveImage(finalBitmap: Bitmap) {
        val root =
            Environment.getExternalStorageDirectory().toString()
        val myDir = File("$root/Screenshots")
        myDir.mkdirs()
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(
            Date()
        )
        val fname = "screenshot_" + timeStamp + ".jpg"
        val file = File(myDir, fname)
        if (file.exists()) file.delete()
        try {
            FileOutputStream(file).use { out ->
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
        } catch (e: Exception) {
            // Write errors are only printed. The gallery insert and the confirmation toast follow
            // either way.
            e.printStackTrace()
        }
        // A second copy goes through MainUtil.insertImage, using the timestamp as both title and
        // description.
        MainUtil.insertImage(contentResolver, finalBitmap, timeStamp, timeStamp)
        Toast.makeText(this, "Screenshot saved", Toast.LENGTH_SHORT).show()
    }

    private fun isExternalStorageWritable(): Boolean {
        val state = Environment.getExternalStorageState()
        // MEDIA_MOUNTED is the only state that means readable and writable, so read-only or absent
        // storage returns false.
        return Environment.MEDIA_MOUNTED == state
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
