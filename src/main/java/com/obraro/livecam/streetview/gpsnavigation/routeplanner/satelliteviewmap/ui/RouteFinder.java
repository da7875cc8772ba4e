/*
 * Lets the user choose a start and a destination, then sends both to a maps.google.com directions
 * URL opened with ACTION_VIEW. onCreate loads views and wires listeners, and the map arrives later
 * through onMapReady, which marks the stored MyLocation point and installs the tap listener. A
 * destination comes from a map tap (reverse geocoded on a worker thread), from the place picker,
 * or from speech (forward geocoded on an RxJava io thread); the source pin fills the start with
 * the map's my-location fix. These paths share destinationLatLng, destinationMarker and the two
 * text fields. The pulsing go button checks both fields and asks for confirmation before leaving
 * the app.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MainUtil;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyConstants;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyLocation;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so getMapAsync in initVars delivers the map to onMapReady;
 * googleMap stays null until then, which is why the source pin and the picker result test it.
 */
public class RouteFinder extends AppCompatActivity implements OnMapReadyCallback {


    private ImageView micDestination;
    private TextView addSource;
    private EditText addDestination;
    private LinearLayout go;
    ImageView sourcePin;
    private ImageButton back;
    /**
     * zoomIn and zoomOut restart each other from their end callbacks, giving the go button an
     * endless pulse.
     */
    private Animation zoomIn;
    private Animation zoomOut;
    private Geocoder geocoder;
    private GoogleMap googleMap;
    /**
     * sourceLatLng is set once from MyLocation in initVars; destinationLatLng follows the latest
     * map tap, picked place or spoken place, and getAddressName compares against it to drop stale
     * replies.
     */
    private LatLng sourceLatLng, destinationLatLng;
    /**
     * sourceMarker marks the stored current location; destinationMarker is replaced on each new
     * destination so at most one destination marker shows.
     */
    private Marker sourceMarker, destinationMarker;
    private RequestQueue queue;
    /**
     * Volley requests are kept so later code can ask whether their reply has been delivered; the
     * map tap listener reads addressDestinationRequest.
     */
    private StringRequest addressSourceRequest;
    private StringRequest addressDestinationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route__finder);
        initVars();
        setListeners();

    }

    /**
     * Must run before setListeners, which attaches listeners to the views and animations loaded
     * here.
     */
    private void initVars() {




        zoomIn = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        zoomOut = AnimationUtils.loadAnimation(this, R.anim.zoomout);
        geocoder = new Geocoder(this, Locale.getDefault());
        addSource = findViewById(R.id.input_source);
        sourcePin = findViewById(R.id.source_pin);
        addDestination = findViewById(R.id.input_destination);
        back = findViewById(R.id.back_from_routefinder);
        micDestination = findViewById(R.id.mic_destination);
        go = findViewById(R.id.go);

        // Reads the shared static MyLocation coordinates as they are at creation time.
        sourceLatLng = new LatLng(MyLocation.latitude, MyLocation.longitude);

        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (supportMapFragment != null) {
            // The map comes back later through onMapReady; until then googleMap is null.
            supportMapFragment.getMapAsync(this);
        } else {
            // Without the fragment onMapReady never runs, so googleMap stays null and no markers
            // or tap selection are available.
            Toast.makeText(this, "Can not initialize map", Toast.LENGTH_SHORT).show();
        }

        // Starts the pulse; the listeners set in setListeners are attached before this first run
        // ends and keep it going.
        go.startAnimation(zoomIn);
    }

    private void setListeners() {
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                go.clearAnimation();
                // Hands off to zoomOut, whose end hands back to zoomIn, so the loop runs for as
                // long as the activity does.
                go.startAnimation(zoomOut);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        zoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                go.clearAnimation();
                go.startAnimation(zoomIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        back.setOnClickListener(v -> onBackPressed());

        micDestination.setOnClickListener(v -> promptSpeechInput());

        // Writes raw coordinates such as 31.52,74.35 into the source field; the go handler later
        // passes that text as saddr with the comma left unencoded.
        sourcePin.setOnClickListener(v -> {
            if (googleMap != null && googleMap.getMyLocation() != null) {
                addSource.setText(googleMap.getMyLocation().getLatitude() + "," + googleMap.getMyLocation().getLongitude());
            } else {
                Toast.makeText(this, "Failed to get current location", Toast.LENGTH_SHORT).show();
            }
        });

        // Opens the place picker; its reply arrives in onActivityResult under PLACES_INPUT with
        // placeName, latitude and longitude extras.
        addDestination.setOnClickListener(v->{
            Intent intent = new Intent(RouteFinder.this, Nav_Places.class);
            startActivityForResult(intent, MyConstants.Companion.getPLACES_INPUT());
        });

        // Both empty-field checks come first, so the dialog only opens when source and destination
        // both hold text.
        go.setOnClickListener(v -> {
            if (addSource.getText().toString().equals("")) {
                Toast.makeText(this, "Please enter source", Toast.LENGTH_SHORT).show();
                addSource.requestFocus();
                return;
            }
            if (addDestination.getText().toString().equals("")) {
                Toast.makeText(this, "Please enter destination", Toast.LENGTH_SHORT).show();
                addDestination.requestFocus();
                return;
            }
            try {
                closeInput();
                // The visible text of both fields is encoded into saddr and daddr.
                // destinationLatLng is not used here.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?"
                        + "saddr=" + Uri.encode(addSource.getText().toString(), ",") +
                        "&daddr=" + Uri.encode(addDestination.getText().toString(), ",")));
                // The intent is not started here; only the dialog's continue button starts it.
                showOutOfAppDialog(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }


    /**
     * Two request codes share this method, and each branch handles its own reply independently.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == MyConstants.Companion.getREQ_CODE_SPEECH_INPUT()) {
            if (resultCode == RESULT_OK && data != null) {
                // Only the first result is used, which is the recognizer's most confident match.
                ArrayList<String> result = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (result != null) {
                    if (result.size() > 0) {
                        // Geocoding starts before the field shows the raw phrase; the background
                        // lookup later replaces that text with the first address line, or shows a
                        // toast if nothing matches.
                        getLatLngFromPlaceName(result.get(0));
                        addDestination.setText(result.get(0));
                    } else {
                        Toast.makeText(this, "Failed to get location", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Failed to get location", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Any reply carrying data counts, whatever resultCode is; without data the message below
        // is shown.
        if(requestCode == MyConstants.Companion.getPLACES_INPUT()){
            if(data != null){
                addDestination.setText(data.getStringExtra("placeName"));
                // The picker must send latitude and longitude as decimal strings; parseDouble
                // throws on a missing or non-numeric value.
                destinationLatLng = new LatLng(Double.parseDouble(data.getStringExtra("latitude")),Double.parseDouble(data.getStringExtra("longitude")));
                // Marks the picked place as a map tap does. The map is not ready yet when the
                // result comes to a screen recreated while the picker was open.
                if (googleMap != null) {
                    addMarkerOnMap(destinationLatLng);
                }
            } else {
                MainUtil.Companion.showMessage(this,"Problem Detected. Please select place to travel");
            }


        }
    }

    /**
     * Asks any installed recognizer for free-form speech in the device locale; the reply goes to
     * onActivityResult under REQ_CODE_SPEECH_INPUT.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                "Enter Destination");
        try {
            startActivityForResult(intent, MyConstants.Companion.getREQ_CODE_SPEECH_INPUT());
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    "Not Supported", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        LatLng latLng = new LatLng(MyLocation.latitude, MyLocation.longitude);
        sourceMarker = googleMap.addMarker(new MarkerOptions().position(latLng).title("Current Location"));
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }

        // The tap listener is installed only now because it calls into googleMap.
        setMapClickListener();
    }


    // Reverse geocoding runs off the main thread; the result is posted back to the UI.
    private void getAddressName(LatLng latLng) {
        // A one-element array lets the worker thread replace the list from inside the anonymous
        // class, where captured locals must be effectively final. It starts empty so a thrown
        // exception falls to the no-address branch.
        List<Address>[] address = new List[]{Collections.emptyList()};
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Asks for at most one result; a null return is covered by the check below.
                    address[0] = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException iae) {
                    iae.printStackTrace();
                }
                if (address[0] != null && !address[0].isEmpty()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Reads address[0] again on the UI thread. Nothing writes it after the
                            // check above. A reply for an earlier tap is dropped.
                            if (latLng.equals(destinationLatLng))
                                addDestination.setText(address[0].get(0).getAddressLine(0));
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            MainUtil.Companion.showMessage(RouteFinder.this, "Problem Detected. No Address Found for selected place.");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Forward geocodes a place name. The subscribe body runs on an io thread because of
     * subscribeOn, so destinationLatLng is written there and the field update is posted through
     * runOnUiThread.
     */
    private void getLatLngFromPlaceName(String placeName) {
        Single.fromObservable(new ObservableSource<String>() {
            @Override
            public void subscribe(Observer<? super String> observer) {
                List<Address> address = Collections.emptyList();
                try {
                    address = geocoder.getFromLocationName(placeName, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException iae) {
                    iae.printStackTrace();
                }
                if (address != null && address.size() > 0) {
                    // Only the coordinates and the text change; no marker is placed for a spoken
                    // destination.
                    destinationLatLng = new LatLng(address.get(0).getLatitude(), address.get(0).getLongitude());
                    String addressLine = address.get(0).getAddressLine(0);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            addDestination.setText(addressLine);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(RouteFinder.this, "Failed to fetch address", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        Toast.makeText(RouteFinder.this, s, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    /**
     * Removes the previous destination marker first so only one remains. The title is the
     * destination text at call time; for a map tap that is still the earlier text, since the
     * reverse-geocoded name arrives later.
     */
    private void addMarkerOnMap(LatLng latLng) {
        try {
            if (destinationMarker != null) {
                destinationMarker.remove();
            }
            destinationMarker = googleMap.addMarker(new MarkerOptions().position(latLng).title(addDestination.getText().toString()));
            // moveCamera recenters at once without animation and keeps the current zoom.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The dialog can't be dismissed by back or an outside touch; only its two buttons close it,
     * and only continue_anyway launches the directions intent.
     */
    private void showOutOfAppDialog(Intent intent) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.out_of_app_dialog);
        // Width fills the screen and the transparent window background leaves only the layout's
        // own background visible.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Button continueAnyway = (Button) dialog.findViewById(R.id.continue_anyway);
        ImageButton cancel = (ImageButton) dialog.findViewById(R.id.cancel);

        continueAnyway.setOnClickListener((v) -> {
            dialog.dismiss();
            RouteFinder.this.startActivity(intent);
        });
        cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void setMapClickListener() {
        // destinationLatLng is set before geocoding starts so the staleness check in
        // getAddressName matches this newest tap.
        googleMap.setOnMapClickListener(latLng -> {
            destinationLatLng = latLng;
            // While a destination Volley request is awaiting its reply, reverse geocoding is
            // skipped and a toast is shown, but the marker still moves below.
            if (addressDestinationRequest != null) {
                if (addressDestinationRequest.hasHadResponseDelivered()) {
                    getAddressName(latLng);
                } else {
                    Toast.makeText(RouteFinder.this, "Source request already in progress", Toast.LENGTH_SHORT).show();
                }
            } else {
                getAddressName(latLng);
            }
            addMarkerOnMap(latLng);
        });
    }

    /**
     * Hides the soft keyboard using addSource's window token, which serves for the whole window;
     * failures only print a stack trace.
     */
    private void closeInput() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(addSource.getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reverse geocodes through the GeoNames addressJSON endpoint and writes the result into the
     * source field. Parts are joined in the order street, adminName2, locality, adminName1 with
     * comma separators; e.g. street Main St and locality Springfield give Main St, Springfield.
     */
    private void getAddressAgainstSourceLatLng(double latitude, double longitude) {
        String url = "http://api.geonames.org/addressJSON?lat=" + latitude + "&lng=" + longitude + "&username=YOUR_GEONAMES_USERNAME";
        Log.v("urlEn", url);
        // Volley delivers responses on the main thread, so the fields can be set directly inside
        // these listeners.
        addressSourceRequest = new StringRequest(url, response -> {
            if (response != null) {
                try {
                    String addressText = "";
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("address")) {
                        JSONObject object = jsonObject.getJSONObject("address");
                        if (object.has("street")) {
                            addressText = object.getString("street");
                        }
                        if (object.has("adminName2")) {
                            addressText = addressText + ", " + object.getString("adminName2");
                        }
                        if (object.has("locality")) {
                            addressText = addressText + ", " + object.getString("locality");
                        }
                        if (object.has("adminName1")) {
                            addressText = addressText + ", " + object.getString("adminName1");
                        }
                    }

                    // An address object with none of the four keys, or no address object at all,
                    // leaves the text empty and shows the toast instead.
                    if (!addressText.equals("")) {
                        addSource.setText(addressText);
                    } else {
                        Toast.makeText(RouteFinder.this, "Address not available at this location", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, error -> Toast.makeText(RouteFinder.this, "Something went wrong while fetching location details", Toast.LENGTH_SHORT).show());
        // The request is stored in addressSourceRequest before queueing so its delivery state can
        // be checked later.
        queue.add(addressSourceRequest);
    }

    /**
     * Same parsing as the source lookup, but fills the destination field and stores the request in
     * addressDestinationRequest, which the map tap listener checks before starting another lookup.
     */
    private void getAddressAgainstDestinationLatLng(double latitude, double longitude) {
        String url = "http://api.geonames.org/addressJSON?lat=" + latitude + "&lng=" + longitude + "&username=YOUR_GEONAMES_USERNAME";
        Log.v("urlEn", url);
        addressDestinationRequest = new StringRequest(url, response -> {
            if (response != null) {
                try {
                    String addressText = "";
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("address")) {
                        JSONObject object = jsonObject.getJSONObject("address");
                        if (object.has("street")) {
                            addressText = object.getString("street");
                        }
                        if (object.has("adminName2")) {
                            addressText = addressText + ", " + object.getString("adminName2");
                        }
                        if (object.has("locality")) {
                            addressText = addressText + ", " + object.getString("locality");
                        }
                        if (object.has("adminName1")) {
                            addressText = addressText + ", " + object.getString("adminName1");
                        }
                    }

                    if (!addressText.equals("")) {
                        addDestination.setText(addressText);
                    } else {
                        Toast.makeText(RouteFinder.this, "Address not available at this location", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, error -> Toast.makeText(RouteFinder.this, "Something went wrong while fetching location details", Toast.LENGTH_SHORT).show());
        queue.add(addressDestinationRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
