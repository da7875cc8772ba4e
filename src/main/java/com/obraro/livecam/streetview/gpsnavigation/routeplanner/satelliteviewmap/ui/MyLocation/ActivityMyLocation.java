/*
 * Shows the position held in the shared MyLocation fields on a Google Map and turns coordinates
 * into a readable address through GeoNames requests sent over one Volley queue. onCreate wires
 * every button and asks for the map. onMapReady stores the map, drops the first marker and only
 * then installs the tap handler. Taps move currentMarker and start a new lookup, with mapRequest
 * keeping it to one lookup at a time. The copy, share, map-type and screenshot actions read the
 * views and marker that these steps fill in, while voice input and the Nav_Places picker write
 * back through onActivityResult.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.MyLocation;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.BaseActivity;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.MyApplication;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.Nav_Places;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.DbHelper;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyConstants;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyLocation;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implementing OnMapReadyCallback lets getMapAsync in onCreate hand the finished map back through
 * onMapReady.
 */
public class ActivityMyLocation extends BaseActivity implements OnMapReadyCallback {

    /**
     * Tells speech-recognizer results apart from Nav_Places results in onActivityResult, so it
     * must differ from the PLACES_INPUT code.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private TextView textLat, textLng;
    private TextView textAddress;
    private GoogleMap googleMap;
    private EditText inputAdd;
    private StringRequest mapRequest;
    private RequestQueue queue;
    /**
     * Cached address for the stored position: seeded from MyLocation.currentAddress and
     * overwritten by populateViews. An empty string means no address is known yet.
     */
    private String currentLoc = "";
    private Geocoder geocoder;
    /**
     * Written only by the Nav_Places result, together with pickedLocation.
     */
    private String pickedAddress = "";
    private LatLng pickedLocation = null;
    /**
     * The single marker on the map. onMapReady, the pin button and map taps each replace it, and
     * sharePin reads its position.
     */
    private Marker currentMarker;
    /**
     * Address of the last tapped point, or empty when that lookup failed or found nothing.
     */
    private String currentAdd = "";
    private InputMethodManager inputMethodManager;
    /**
     * Overwritten by each map tap with the tapped coordinates.
     */
    private double currentLat = 25.321, currentLng = 73.265;

    /**
     * The Geocoder is built from the application context because the activity has no usable
     * context of its own before onCreate runs.
     */
    public ActivityMyLocation() {
        geocoder = new Geocoder(MyApplication.applicationContext(), Locale.getDefault());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location);

        // Reusing an address another screen already resolved lets the pin and share buttons skip a
        // network lookup.
        currentLoc = MyLocation.currentAddress;
        textLat = (TextView) findViewById(R.id.lat_label);
        textLng = (TextView) findViewById(R.id.lng_label);
        textAddress = (TextView) findViewById(R.id.address_label);
        inputAdd = (EditText) findViewById(R.id.input_address);
        ConstraintLayout shareAddress = (ConstraintLayout) findViewById(R.id.share_address);
        ConstraintLayout screenShot = (ConstraintLayout) findViewById(R.id.screen_shot);
        ImageView screenShot2 = (ImageView) findViewById(R.id.screen_shot2);
        ConstraintLayout main = (ConstraintLayout) findViewById(R.id.main);
        ImageView showAddress = (ImageView) findViewById(R.id.show_save_address);
        ConstraintLayout copy = (ConstraintLayout) findViewById(R.id.copy_address);
        ConstraintLayout sharePin = (ConstraintLayout) findViewById(R.id.share_pin);
        ImageView satelite = (ImageView) findViewById(R.id.satelite_map);
        ImageView def = (ImageView) findViewById(R.id.default_map);
        ImageView terrain = (ImageView) findViewById(R.id.terrain_map);
        ImageView pin = (ImageView) findViewById(R.id.pin);
        ImageView input_voice = (ImageView) findViewById(R.id.input_voice);
        LinearLayout backBtn = (LinearLayout) findViewById(R.id.back);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // One queue serves both the start-up lookup and the tap lookups. onDestroy stops it.
        queue = Volley.newRequestQueue(this);

        // The map arrives later in onMapReady, so googleMap stays null until then. The map-type
        // buttons check for that and do nothing.
        mapFragment.getMapAsync(this);
        // Built once from the coordinates stored at creation time. The pin button reuses this same
        // URL when no cached address exists.
        String url = "http://api.geonames.org/addressJSON?lat=" + MyLocation.latitude + "&lng=" + MyLocation.longitude
                + "&username=YOUR_GEONAMES_USERNAME";
        sendLocationRequest(url);
        input_voice.setOnClickListener(v -> promptSpeechInput());
        textLat.setText(String.valueOf(MyLocation.latitude));
        textLng.setText(String.valueOf(MyLocation.longitude));

        // Re-centres on the stored position. addMarkerOnMap titles the marker with whatever the
        // search box holds.
        pin.setOnClickListener(v -> {
            textLat.setText(String.valueOf(MyLocation.latitude));
            textLng.setText(String.valueOf(MyLocation.longitude));
            addMarkerOnMap(new LatLng(MyLocation.latitude, MyLocation.longitude));
            // Uses the cached address when there is one, and otherwise repeats the network lookup.
            if (!currentLoc.equals("")) {
                textAddress.setText(currentLoc);
            } else {
                sendLocationRequest(url);
            }
        });

        shareAddress.setOnClickListener(v -> shareCurrentLocation());

        copy.setOnClickListener(v -> {
            // Copies only real addresses. The label may be empty, or it may hold one of the two
            // placeholder texts set while a lookup runs or after one fails, and those are refused.
            if (!textAddress.getText().toString().equals("")
                    && !textAddress.getText().toString().equals("Fetching Address Details..")
                    && !textAddress.getText().toString().equals("Address not found at this location")) {
                copy(textAddress.getText().toString());
                Toast.makeText(this, "Address Copied", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "No Address to copy", Toast.LENGTH_SHORT).show();
            }
        });

        // Shares the cached address text when present. Otherwise it falls back to raw coordinates.
        sharePin.setOnClickListener(v -> {
            if (!currentLoc.equals("")) {
                shareText(currentLoc);
            } else {
                // If either coordinate is exactly 0, no pin is treated as known. So a position on
                // the equator or the prime meridian cannot be shared this way.
                if (MyLocation.latitude != 0 && MyLocation.longitude != 0) {
                    shareText("locationCoordinates : " + MyLocation.latitude + "," + MyLocation.longitude);
                } else
                    Toast.makeText(this, "No pin found to share", Toast.LENGTH_SHORT).show();
            }
        });

        inputAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen place comes back through onActivityResult under the PLACES_INPUT
                // request code.
                startActivityForResult(new Intent(ActivityMyLocation.this, Nav_Places.class),
                        MyConstants.Companion.getPLACES_INPUT());
            }
        });

        screenShot.setOnClickListener(v -> saveScreenshot(main));
        screenShot2.setOnClickListener(v -> saveScreenshot(main));

        // Dumps every saved address row to the log: the first four columns, separated by colons.
        // The cursor and the helper are both closed afterwards.
        showAddress.setOnClickListener(v -> {
            DbHelper dbHelper = new DbHelper(ActivityMyLocation.this);
            Cursor cursor = dbHelper.getAddresses();
            // The count check is needed because the do-while reads the first row before any
            // moveToNext test.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Log.v("row", cursor.getString(0) + ":" + cursor.getString(1) + ":" + cursor.getString(2) + ":"
                            + cursor.getString(3));
                } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();
            dbHelper.close();
        });
        // Each map-type button depends on onMapReady having run; until then the tap is ignored.
        satelite.setOnClickListener(v -> {
            if (googleMap != null)
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        });
        terrain.setOnClickListener(v -> {
            if (googleMap != null)
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        });
        def.setOnClickListener(v -> {
            if (googleMap != null)
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        });
        backBtn.setOnClickListener(v -> onBackPressed());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The speech branch acts only on RESULT_OK with data. A cancelled recognizer falls through
        // silently.
        if (requestCode == REQ_CODE_SPEECH_INPUT) {
            if (resultCode == RESULT_OK && null != data) {

                ArrayList<String> result = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                // The first recognition result is taken as the best match. It is sent to the
                // geocoder and also shown as typed text.
                if (result != null) {
                    if (result.size() > 0) {
                        getLatLngFromPlaceName(result.get(0));
                        inputAdd.setText(result.get(0));
                    } else {
                        Toast.makeText(this, "Problem Detected. Please select place to travel", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(this, "Problem Detected. Please select place to travel", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }

        // This branch ignores resultCode. Any return with data counts as a pick, and a return
        // without data shows the error toast.
        if (requestCode == MyConstants.Companion.getPLACES_INPUT()) {
            if (data != null) {
                inputAdd.setText(data.getStringExtra("placeName"));
                pickedAddress = data.getStringExtra("placeName");
                // Both extras must hold decimal text, because parseDouble throws on a missing or
                // malformed value.
                pickedLocation = new LatLng(Double.parseDouble(data.getStringExtra("latitude")),
                        Double.parseDouble(data.getStringExtra("longitude")));
            } else
                Toast.makeText(this, "Problem Detected. Please select place to travel", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used for the start-up lookup only. A successful response fills the label through
     * populateViews, and an error blanks the label.
     */
    private void sendLocationRequest(String url) {
        StringRequest stringRequest = new StringRequest(url, response -> {
            if (response != null) {
                populateViews(response);
            }
        }, error -> textAddress.setText(""));
        queue.add(stringRequest);
        // Volley hands its responses back to the main thread later, so this placeholder shows
        // first and is then replaced by the handlers above.
        textAddress.setText("Fetching Address Details..");
    }

    /**
     * Geocodes a spoken place name on the io scheduler. The first matching address line is written
     * into the search box.
     */
    private void getLatLngFromPlaceName(String placeName) {
        Single.fromObservable(new ObservableSource<String>() {
            @Override
            public void subscribe(Observer<? super String> observer) {
                List<Address> addresses = new ArrayList<>();
                try {
                    // Asks for at most one match. If an exception is caught here, the list stays
                    // empty and the error path below runs.
                    addresses = geocoder.getFromLocationName(placeName, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // A hit updates the box through runOnUiThread. A miss is reported through onError,
                // which observeOn delivers to the main thread as the "Failed to get address"
                // toast.
                if (addresses != null && addresses.size() > 0) {
                    List<Address> foundAddresses = addresses;
                    // geocoding runs on the io scheduler, the view is updated on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputAdd.setText(foundAddresses.get(0).getAddressLine(0));
                        }
                    });
                } else
                    observer.onError(new Throwable("Problem Detected. No Address Found for selected place."));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(String s) {
                        inputAdd.setText(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(ActivityMyLocation.this, "Failed to get address", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Joins street, adminName2, locality and adminName1 with ", " in that order, skipping absent
     * keys. For example, all four present gives "Main St, County, Town, State". With no street,
     * the result is "County, Town, State".
     */
    private void populateViews(String response) {
        // Any JSON parse failure is caught, and the label keeps its previous text.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String currentAddressText = "";
            if (jsonObject.has("address")) {
                JSONObject addressObject = jsonObject.getJSONObject("address");
                if (addressObject.has("street")) {
                    currentAddressText = addressObject.getString("street");
                }
                if (addressObject.has("adminName2")) {
                    currentAddressText = (currentAddressText + ", " + addressObject.getString("adminName2"));
                }
                if (addressObject.has("locality")) {
                    currentAddressText = (currentAddressText + ", " + addressObject.getString("locality"));
                }
                if (addressObject.has("adminName1")) {
                    currentAddressText = (currentAddressText + ", " + addressObject.getString("adminName1"));
                }
            }
            // Strips the separator left when an earlier key is absent. For example, only locality
            // "Town" builds ", Town", which becomes "Town".
            if (currentAddressText.startsWith(", ")) currentAddressText = currentAddressText.substring(2);

            // A response with no usable keys blanks the label and leaves both caches untouched.
            if (!currentAddressText.equals("")) {
                textAddress.setText(currentAddressText);
                currentLoc = currentAddressText;
                // Writing back to the shared field lets later screens reuse this address without
                // another request.
                MyLocation.currentAddress = currentAddressText;
            } else {
                textAddress.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the pin button. Any failure is caught, including a null googleMap before the map is
     * ready.
     */
    private void addMarkerOnMap(LatLng latLng) {
        try {
            if (currentMarker != null) {
                currentMarker.remove();
            }
            // clear() removes every marker and shape, not just the old pin, so exactly one marker
            // remains after the add below.
            googleMap.clear();

            currentMarker = googleMap.addMarker(new MarkerOptions().position(latLng)
                    .title(inputAdd.getText().toString()));
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once the fragment's map is ready. It places a "Current Location" marker at the stored
     * coordinates.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        LatLng myLatLng = new LatLng(MyLocation.latitude, MyLocation.longitude);

        currentMarker = this.googleMap.addMarker(new MarkerOptions().position(myLatLng).title("Current Location"));
        // Zoom level 17 shows roughly street-level detail. It animates the camera rather than
        // jumping there.
        this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 17));
        // The tap handler needs googleMap, which is why it is installed only here.
        setMapClickListener();
    }

    /**
     * Launches the system recognizer in free-form mode using the device's default language tag.
     * The result arrives in onActivityResult under REQ_CODE_SPEECH_INPUT.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Enter Destination");
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    "Not Supported",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void setMapClickListener() {
        // Each tap moves the single marker, records the point, re-centres the camera, shows
        // rounded coordinates and may start an address lookup.
        googleMap.setOnMapClickListener(latLng -> {
            try {
                if (currentMarker != null) {
                    currentMarker.remove();
                }
                currentMarker = googleMap.addMarker(new MarkerOptions().position(latLng).title(""));
                currentLat = latLng.latitude;
                currentLng = latLng.longitude;
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                // "##.###" keeps at most three decimals and drops trailing zeros. For example,
                // 25.3216 becomes "25.322" and 10.5 stays "10.5".
                textLat.setText(new DecimalFormat("##.###").format(currentLat));
                textLng.setText(new DecimalFormat("##.###").format(currentLng));
                // only one address lookup at a time
                if (mapRequest != null) {
                    // A new lookup may start only once the previous one has delivered. Until then,
                    // taps still move the marker but only show "Already In Progress".
                    if (mapRequest.hasHadResponseDelivered()) {
                        getAddressAgainstLatLng(latLng.latitude, latLng.longitude);
                        Toast.makeText(this, "Request Sent", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Already In Progress", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    getAddressAgainstLatLng(latLng.latitude, latLng.longitude);
                    Toast.makeText(this, "Request Sent", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Tap lookup: like the start-up lookup, but it keeps the request in mapRequest for the tap
     * guard. Its result goes to currentAdd instead of the shared cache.
     */
    private void getAddressAgainstLatLng(double lat, double lng) {
        String url = "http://api.geonames.org/addressJSON?lat=" + lat +
                "&lng=" + lng + "&username=YOUR_GEONAMES_USERNAME";
        Log.v("urlEn", url);
        // The response handler runs on the main thread, so it may touch the views directly.
        mapRequest = new StringRequest(url, response -> {

            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String currentAddressText = "";

                    if (jsonObject.has("address")) {
                        JSONObject object = jsonObject.getJSONObject("address");
                        if (object.has("street")) {
                            currentAddressText = object.getString("street");
                        }
                        if (object.has("adminName2")) {
                            currentAddressText = (currentAddressText + ", " + object.getString("adminName2"));
                        }
                        if (object.has("locality")) {
                            currentAddressText = (currentAddressText + ", " + object.getString("locality"));
                        }
                        if (object.has("adminName1")) {
                            currentAddressText = (currentAddressText + ", " + object.getString("adminName1"));
                        }
                    }
                    // Same separator trimming as populateViews. An empty result shows the "not
                    // found" text, which the copy button then refuses.
                    if (currentAddressText.startsWith(", ")) currentAddressText = currentAddressText.substring(2);
                    if (!currentAddressText.equals("")) {
                        textAddress.setText(currentAddressText);
                        currentAdd = currentAddressText;
                    } else {
                        Toast.makeText(this, "Address not available at this location", Toast.LENGTH_SHORT).show();
                        textAddress.setText("Address not found at this location");
                        currentAdd = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, error -> {
            // Volley marks only successful responses delivered, so the tap guard is told here.
            mapRequest.markDelivered();
            Toast.makeText(this, "Something went wrong while fetching location details", Toast.LENGTH_SHORT).show();
            textAddress.setText("Address not found at this location");
            currentAdd = "";
        });
        // Set before queuing, so the label reads as pending until either handler overwrites it.
        textAddress.setText("Fetching Address Details..");
        queue.add(mapRequest);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the activity finishes so it does not linger over the
        // previous screen.
        hideKeyboard();
        super.onBackPressed();
    }

    /**
     * Stops the request queue's dispatcher threads, which would otherwise outlive the screen.
     */
    @Override
    protected void onDestroy() {
        queue.stop();
        super.onDestroy();
    }

    private void hideKeyboard() {
        try {
            inputMethodManager.hideSoftInputFromWindow(inputAdd.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The share-address button shares the pin link built by sharePin, not the address text.
     */
    private void shareCurrentLocation() {
        sharePin();
    }

    private void copy(String text) {
        try {
            // Puts the text on the clipboard under the label "Address". It shows its own toast in
            // addition to the caller's.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Address", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "Address copied", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sharePin() {
        // Without a marker there is no position to share, so the user is asked to place one.
        if (currentMarker != null) {
            // The message carries a maps directions link to the marker's latitude and longitude,
            // then a store link built from this app's package name.
            String shareBody = "To Navigate my pin location at:\n " +
                    "http://www.google.com/maps?daddr="
                    + currentMarker.getPosition().latitude + "," + currentMarker.getPosition().longitude
                    + "\n--------------------------------\n" +
                    "Download this great app at: https://play.google.com/store/apps/details?id="
                    + getPackageName();
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share Using"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(this, "Place a marker on Map", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends any text through the system share chooser. Failures to launch are caught and only
     * printed.
     */
    private void shareText(String text) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(sharingIntent, "Share Using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its current size once storage permission is
     * granted; after Q the app's own folder needs no permission, so none is asked. A view that has
     * not been laid out has zero size, so createBitmap throws and the catch handles it.
     */
    private void saveScreenshot(View v) {
        // The listener holds all of the saving work, so both the permission path and the direct
        // path below use the same code.
        PermissionListener listener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        try {
                            // Drawing the view onto a canvas captures the layout only. The Google
                            // map inside it may draw differently from what is on screen.
                            Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v
                                    .getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            v.draw(canvas);
                            // Up to Q, the file goes to a public "Screenshots" folder under
                            // external storage. Above Q, it goes to the app's own screenshots
                            // directory.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                                File screenshotDir = new File(Environment.getExternalStorageDirectory() + "/Screenshots");
                                // Creates the folder when it is missing. If creation fails, the
                                // user is told and nothing is written.
                                if (!screenshotDir.exists() && !screenshotDir.mkdirs()) {
                                    Toast.makeText(ActivityMyLocation.this,
                                            "Something went wrong while saving screenshot",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // File names are the current time in milliseconds, so each save
                                // normally gets a new file, stored as JPEG at quality 100.
                                File screenshotFile = new File(screenshotDir, System.currentTimeMillis() + ".jpg");
                                FileOutputStream fileOutputStream = new FileOutputStream(screenshotFile);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                fileOutputStream.close();
                                Toast.makeText(ActivityMyLocation.this,
                                        "Screenshot saved at: " + screenshotFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                            } else {
                                // getExternalFilesDir returns null when shared storage is
                                // unavailable. That case gets the same failure toast.
                                File screenshotDir = getExternalFilesDir(Environment.DIRECTORY_SCREENSHOTS);
                                if (screenshotDir != null) {
                                    if (!screenshotDir.exists() && !screenshotDir.mkdirs()) {
                                        Toast.makeText(ActivityMyLocation.this,
                                                "Something went wrong while saving screenshot",
                                                Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    File screenshotFile = new File(screenshotDir, System.currentTimeMillis() + ".jpg");
                                    FileOutputStream fileOutputStream = new FileOutputStream(screenshotFile);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                    fileOutputStream.close();
                                    Toast.makeText(ActivityMyLocation.this,
                                            "Screenshot saved at: " + screenshotFile.getAbsolutePath(),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ActivityMyLocation.this,
                                            "Something went wrong while saving screenshot",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }
                };
        // Above Q, no storage permission is needed, so the listener runs directly on the calling
        // thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            listener.onPermissionGranted();
            return;
        }
        // Asks for read and write storage permission together. onPermissionGranted runs only once
        // both are granted.
        TedPermission.with(this)
                .setPermissionListener(listener).setDeniedMessage("Storage permission is necessary to save screenshot")
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();

    }
}
