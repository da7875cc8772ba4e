package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.routeFinder;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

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
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyLocation;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Lets the user choose a source and destination by tapping the map, typing coordinates or typing
 * addresses, then hands the pair to a maps app through an ACTION_VIEW intent. Map taps fill the
 * text fields by reverse geocoding through GeoNames.
 */
public class ActivityRouteFinder extends AppCompatActivity implements OnMapReadyCallback {

    private EditText addSource, addDestination;
    private Marker sourceMarker, destinationMarker;
    ImageView sourcePin;
    /**
     * isSourceEnabled decides which end a map tap sets. isInCoordinates makes the map-tab route
     * button read the text fields instead of the tapped points.
     */
    private boolean isSourceEnabled = true, isInCoordinates = false;
    private StringRequest addressSourceRequest, addressDestinationRequest;
    private RequestQueue queue;
    private GoogleMap googleMap;
    private LatLng sourceLatLng, destinationLatLng;
    private int category = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_finder);

        View mapIndicator = findViewById(R.id.map_indicator);
        View coordinatesIndicator = findViewById(R.id.coordinates_indicator);
        View addressIndicator = findViewById(R.id.address_indicator);

        ConstraintLayout mapCoordinatesLayout = findViewById(R.id.map_coordinates_layout);
        ConstraintLayout addressLayout = findViewById(R.id.address_layout);

        TextView mapSelector = findViewById(R.id.map_selector);
        TextView coordinatesSelector = findViewById(R.id.coordinates_selector);
        TextView addressSelector = findViewById(R.id.address_selector);

        addSource = findViewById(R.id.input_source);
        sourcePin = findViewById(R.id.source_pin);
        addDestination = findViewById(R.id.input_destination);
        ImageView sourceCircle = findViewById(R.id.source_circle);
        ImageView destinationCircle = findViewById(R.id.destination_circle);
        ImageView micDestination = findViewById(R.id.mic_destination);
        TextView findRouteMap = findViewById(R.id.find_route_map);
        TextView findRouteAddress = findViewById(R.id.find_route_address);
        TextView addSourceLat = findViewById(R.id.input_source_lat);
        TextView addSourceLng = findViewById(R.id.input_source_lng);
        TextView addDestinationLat = findViewById(R.id.input_destination_lat);
        TextView addDestinationLng = findViewById(R.id.input_destination_lng);
        ImageView back = findViewById(R.id.back);

        // on below line we are creating a latlong object.
        sourceLatLng = new LatLng(MyLocation.latitude, MyLocation.longitude);

        queue = Volley.newRequestQueue(this);

        // obtain the supportmapfragment and get notified,
        // when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // googleMap and the markers are set only from onMapReady, which runs after this callback
        // is delivered.
        try {
            mapFragment.getMapAsync(ActivityRouteFinder.this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Map and coordinates share one layout and differ only in whether the map view shows and
        // in isInCoordinates.
        mapSelector.setOnClickListener(view -> {
            isInCoordinates = false;
            addressLayout.setVisibility(View.GONE);
            mapCoordinatesLayout.setVisibility(View.VISIBLE);
            try {
                // requireView throws when the fragment has no view yet, and the catch absorbs it.
                mapFragment.requireView().setVisibility(View.VISIBLE);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            addressIndicator.setVisibility(View.GONE);
            coordinatesIndicator.setVisibility(View.GONE);
            mapIndicator.setVisibility(View.VISIBLE);
        });

        coordinatesSelector.setOnClickListener(view -> {
            isInCoordinates = true;
            addressLayout.setVisibility(View.GONE);
            mapCoordinatesLayout.setVisibility(View.VISIBLE);
            try {
                mapFragment.requireView().setVisibility(View.GONE);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            addressIndicator.setVisibility(View.GONE);
            coordinatesIndicator.setVisibility(View.VISIBLE);
            mapIndicator.setVisibility(View.GONE);
        });

        // This tab leaves isInCoordinates as the last map or coordinates tab set it.
        addressSelector.setOnClickListener(view -> {
            addressLayout.setVisibility(View.VISIBLE);
            mapCoordinatesLayout.setVisibility(View.GONE);
            try {
                mapFragment.requireView().setVisibility(View.GONE);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            addressIndicator.setVisibility(View.VISIBLE);
            coordinatesIndicator.setVisibility(View.GONE);
            mapIndicator.setVisibility(View.GONE);
        });

        // Only the flag differs between the two circle handlers; both set the same icon on each
        // circle.
        sourceCircle.setOnClickListener(view -> {
            isSourceEnabled = true;
            sourceCircle.setImageResource(R.drawable.search);
            destinationCircle.setImageResource(R.drawable.search);
        });
        destinationCircle.setOnClickListener(view -> {
            isSourceEnabled = false;
            sourceCircle.setImageResource(R.drawable.search);
            destinationCircle.setImageResource(R.drawable.search);
        });

        micDestination.setOnClickListener(view -> promptSpeechInput());

        // Order of precedence: in coordinates mode the typed text always wins. Otherwise two
        // tapped points win, and only when one of them is missing does it fall back to the typed
        // text.
        findRouteMap.setOnClickListener(view -> {
            if (isInCoordinates) {
                if (addSource.getText().toString().equals("")) {
                    // on below line we are displaying a toast message as listener
                    Toast.makeText(ActivityRouteFinder.this, "Please enter source", Toast.LENGTH_SHORT).show();
                    addSource.requestFocus();
                    return;
                }
                if (addDestination.getText().toString().equals("")) {
                    // on below line we are displaying a toast message as listener
                    Toast.makeText(ActivityRouteFinder.this, "Please enter destination", Toast.LENGTH_SHORT).show();
                    addDestination.requestFocus();
                    return;
                }
                try {
                    closeInput();
                    // on below line we are creating a variable for our Google Navigation URL.
                    String uri = "http://maps.google.com/maps?saddr=" + Uri.encode(addSource.getText().toString(), ",") + "&daddr=" + Uri.encode(addDestination.getText().toString(), ",");

                    // on below line we are creating a variable for our intent and passing our url to it.
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    // on below line we are starting our activity to launch Google navigation.
                    startActivity(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (sourceLatLng != null && destinationLatLng != null) {
                try {
                    // on below line we are creating a variable for our Google Navigation URL.
                    String uri = "http://maps.google.com/maps?saddr=" + sourceLatLng.latitude + "," + sourceLatLng.longitude + "&daddr=" + destinationLatLng.latitude + "," + destinationLatLng.longitude;

                    // on below line we are creating a variable for our intent and passing our url to it.
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    // on below line we are starting our activity to launch Google navigation.
                    startActivity(in);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                if (addSource.getText().toString().equals("")) {
                    // on below line we are displaying a toast message as listener
                    Toast.makeText(ActivityRouteFinder.this, "Please enter source", Toast.LENGTH_SHORT).show();
                    addSource.requestFocus();
                    return;
                }
                if (addDestination.getText().toString().equals("")) {
                    // on below line we are displaying a toast message as listener
                    Toast.makeText(ActivityRouteFinder.this, "Please enter destination", Toast.LENGTH_SHORT).show();
                    addDestination.requestFocus();
                    return;
                }
                try {
                    closeInput();
                    // on below line we are creating a variable for our Google Navigation URL.
                    String uri = "http://maps.google.com/maps?saddr=" + Uri.encode(addSource.getText().toString(), ",") + "&daddr=" + Uri.encode(addDestination.getText().toString(), ",");

                    // on below line we are creating a variable for our intent and passing our url to it.
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    // on below line we are starting our activity to launch Google navigation.
                    startActivity(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findRouteAddress.setOnClickListener(view -> {
            if (!addSourceLat.getText().toString().equals("") && !addSourceLng.getText().toString().equals("")
                    && !addDestinationLat.getText().toString().equals("") && !addDestinationLng.getText().toString().equals("")) {
                try {
                    Log.v("helloValues", addSourceLat.getText().toString() + ":" + addSourceLng.getText().toString());
                    // Double.parseDouble throws on non-numeric text. The outer catch logs it and
                    // tells the user, so nothing is launched.
                    LatLng src = new LatLng(Double.parseDouble(String.valueOf(addSourceLat.getText())), Double.parseDouble(String.valueOf(addSourceLng.getText())));
                    LatLng dest = new LatLng(Double.parseDouble(String.valueOf(addDestinationLat.getText())), Double.parseDouble(String.valueOf(addDestinationLng.getText())));
                    try {
                        closeInput();
                        // on below line we are creating a variable for our Google Navigation URL.
                        String uri = "http://maps.google.com/maps?saddr=" + src.latitude + "," + src.longitude + "&daddr=" + dest.latitude + "," + dest.longitude;

                        // on below line we are creating a variable for our intent and passing our url to it.
                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        // on below line we are starting our activity to launch Google navigation.
                        startActivity(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Toast.makeText(ActivityRouteFinder.this, "Kindly enter valid coordinates", Toast.LENGTH_SHORT).show();
                }
            } else {
                // on below line we are displaying a toast message as listener
                Toast.makeText(ActivityRouteFinder.this, "Kindly fill all columns", Toast.LENGTH_SHORT).show();
            }
        });

        // add on back press listener.
        back.setOnClickListener(view -> killActivity());

        sourcePin.setOnClickListener(view -> {
            // Fills the source from the my-location layer's fix as "lat,lng". There is no fix
            // before the map is ready, without location permission, or before the first fix.
            Location location = googleMap != null ? googleMap.getMyLocation() : null;
            if (location != null) {
                addSource.setText(location.getLatitude() + "," + location.getLongitude());
            } else {
                Toast.makeText(this, "Failed to get current location", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.source_lat_lng_img).setOnClickListener(view -> {
            Location location = googleMap != null ? googleMap.getMyLocation() : null;
            if (location != null) {
                addSourceLat.setText(location.getLatitude() + "");
                addSourceLng.setText(location.getLongitude() + "");
            } else {
                Toast.makeText(this, "Failed to get current location", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hides the keyboard before leaving so it does not stay over the previous screen.
     */
    private void killActivity() {
        try {
            closeInput();
            onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recognition comes back with a non-OK result and is ignored. The request code
        // is not compared.
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (result != null && result.size() > 0) {
                // Only the first result is used; the recognizer lists its alternatives best match
                // first.
                addDestination.setText(result.get(0));
            }
        }
    }

    /**
     * Showing google speech input dialog
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Enter Destination");
        try {
            // With no speech recognizer installed this throws, and the user sees "Not Supported".
            startActivityForResult(intent, 221);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(), "Not Supported", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {

        // on below line we are initializing our google map
        googleMap = map;

        // on below line we are creating a variable for the latitude and longitude
        LatLng currentLatLng = new LatLng(MyLocation.latitude, MyLocation.longitude);

        // on below line we are adding marker to the map
        sourceMarker = googleMap.addMarker(new MarkerOptions().position(currentLatLng).title("Current Location"));

        // on below line we are moving our camera to that position.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 17));

        // Both location permissions must be granted. setMyLocationEnabled throws a
        // SecurityException without them.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }

        // Registered here because the listener needs a live googleMap.
        setMapClickListener();
    }

    /**
     * Keeps at most one marker per end by removing the old one first. The title is read from the
     * text field at tap time, before the geocode reply arrives, so it shows the field's earlier
     * text.
     */
    private void addMarkerOnMap(LatLng latLng) {
        try {
            if (isSourceEnabled) {
                if (sourceMarker != null) {
                    sourceMarker.remove();
                }
                sourceMarker = googleMap.addMarker(new MarkerOptions().position(latLng).title(addSource.getText().toString()));
            } else {
                if (destinationMarker != null) {
                    destinationMarker.remove();
                }
                destinationMarker = googleMap.addMarker(new MarkerOptions().position(latLng).title(addDestination.getText().toString()));
            }
            // moveCamera only recenters and keeps the current zoom.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void setMapClickListener() {
        googleMap.setOnMapClickListener(latLng -> {
            if (isSourceEnabled) {
                // The tapped point is stored even when the lookup is skipped. The route then uses
                // this point while the text field may still show the previous address.
                sourceLatLng = latLng;
                // when source fields is already getting location from service
                if (addressSourceRequest != null) {
                    // checking is request is already completed
                    if (addressSourceRequest.hasHadResponseDelivered()) {
                        getAddressAgainstSourceLatLng(latLng.latitude, latLng.longitude);
                    } else {
                        Toast.makeText(ActivityRouteFinder.this, "Source request already in progress", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    getAddressAgainstSourceLatLng(latLng.latitude, latLng.longitude);
                }
            } else {
                destinationLatLng = latLng;
                // when destination fields is already getting location from service
                if (addressDestinationRequest != null) {
                    // checking is request is already completed
                    if (addressDestinationRequest.hasHadResponseDelivered()) {
                        getAddressAgainstDestinationLatLng(latLng.latitude, latLng.longitude);
                    } else {
                        Toast.makeText(ActivityRouteFinder.this, "Source request already in progress", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    getAddressAgainstDestinationLatLng(latLng.latitude, latLng.longitude);
                }
            }

            // on below line we are adding marker to that position.
            addMarkerOnMap(latLng);
        });
    }

    private void getAddressAgainstSourceLatLng(double latitude, double longitude) {
        String url = "http://api.geonames.org/addressJSON?lat=" + latitude + "&lng=" + longitude + "&username=YOUR_GEONAMES_USERNAME";
        Log.v("urlEn", url);
        // creating the reverse geocoding request
        addressSourceRequest = new StringRequest(url, response -> {
            if (response != null) {
                try {
                    // Parts are joined in the order street, adminName2, locality, adminName1.
                    // Without a street the leading separator is dropped: locality "Springfield"
                    // alone gives "Springfield".
                    String result = "";
                    // in this method we will get a success response from the Geonames Api.
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("address")) {
                        JSONObject addressObject = obj.getJSONObject("address");
                        if (addressObject.has("street")) {
                            result = addressObject.getString("street");
                        }
                        if (addressObject.has("adminName2")) {
                            result += ", " + addressObject.getString("adminName2");
                        }
                        if (addressObject.has("locality")) {
                            result += ", " + addressObject.getString("locality");
                        }
                        if (addressObject.has("adminName1")) {
                            result += ", " + addressObject.getString("adminName1");
                        }
                    }
                    if (result.startsWith(", ")) result = result.substring(2);
                    // showing the address in the source field
                    if (!result.equals("")) {
                        addSource.setText(result);
                    } else {
                        Toast.makeText(ActivityRouteFinder.this, "Address not available at this location", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Malformed JSON is logged and the field is left unchanged.
                    e.printStackTrace();
                }
            }
        }, error -> {
            // Volley marks only successful responses delivered, so the tap guard is told here.
            addressSourceRequest.markDelivered();
            Toast.makeText(ActivityRouteFinder.this, "Something went wrong while fetching location details", Toast.LENGTH_SHORT).show();
        });
        queue.add(addressSourceRequest);
    }

    /**
     * Mirrors the source lookup but writes addDestination and tracks addressDestinationRequest.
     */
    private void getAddressAgainstDestinationLatLng(double latitude, double longitude) {
        String url = "http://api.geonames.org/addressJSON?lat=" + latitude + "&lng=" + longitude + "&username=YOUR_GEONAMES_USERNAME";
        Log.v("urlEn", url);
        // creating the reverse geocoding request
        addressDestinationRequest = new StringRequest(url, response -> {
            if (response != null) {
                try {
                    String result = "";
                    // in this method we will get a success response from the Geonames Api.
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("address")) {
                        JSONObject addressObject = obj.getJSONObject("address");
                        if (addressObject.has("street")) {
                            result = addressObject.getString("street");
                        }
                        if (addressObject.has("adminName2")) {
                            result += ", " + addressObject.getString("adminName2");
                        }
                        if (addressObject.has("locality")) {
                            result += ", " + addressObject.getString("locality");
                        }
                        if (addressObject.has("adminName1")) {
                            result += ", " + addressObject.getString("adminName1");
                        }
                    }
                    if (result.startsWith(", ")) result = result.substring(2);
                    // showing the address in the destination field
                    if (!result.equals("")) {
                        addDestination.setText(result);
                    } else {
                        Toast.makeText(ActivityRouteFinder.this, "Address not available at this location", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, error -> {
            addressDestinationRequest.markDelivered();
            Toast.makeText(ActivityRouteFinder.this, "Something went wrong while fetching location details", Toast.LENGTH_SHORT).show();
        });
        queue.add(addressDestinationRequest);
    }

    private void closeInput() {
        try {
            InputMethodManager imm = (InputMethodManager) ActivityRouteFinder.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Any window token from this activity works, so addSource's is used whichever field
            // has focus.
            imm.hideSoftInputFromWindow(addSource.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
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
}
