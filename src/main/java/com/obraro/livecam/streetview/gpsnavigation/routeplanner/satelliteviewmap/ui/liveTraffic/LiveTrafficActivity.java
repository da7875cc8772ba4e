/*
 * Shows a map with live traffic, pinned either at the coordinates held in MyLocation or at a place
 * chosen in the Nav_Places picker. The map arrives asynchronously through onMapReady, which stores
 * it in googleMap. Every control checks that field first, so taps before the map is ready do
 * nothing. A pick is parsed in onActivityResult into pickedLatLng, and both that method and
 * onMapReady hand it to moveToSelectedLocation, the one place that adds a pin and moves the
 * camera. The other buttons switch the map type, toggle traffic or step a zoom level the activity
 * tracks itself.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.liveTraffic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.BaseActivity;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.Nav_Places;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyConstants;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyLocation;

public class LiveTrafficActivity extends BaseActivity implements OnMapReadyCallback {

    private GoogleMap googleMap;

    private TextView inputAddress;
    /**
     * Zoom level kept by this activity for the zoom buttons; it is not read back from the map.
     */
    float zoomLevel = 17.0f;

    /**
     * Last place chosen in the picker, kept so onMapReady can pin it if the pick arrives before
     * the map does.
     */
    private LatLng pickedLatLng;

    private int adCount = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_traffic);

        // If the layout has no fragment with this id, onMapReady never runs and every map control
        // stays inert.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        inputAddress = findViewById(R.id.input_address);
        inputAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pick comes back to onActivityResult under this same PLACES_INPUT request
                // code.
                startActivityForResult(new Intent(LiveTrafficActivity.this, Nav_Places.class), MyConstants.Companion.getPLACES_INPUT());
            }
        });

        findViewById(R.id.pin).setOnClickListener(v -> {
            setCurrentLocation();
        });

        findViewById(R.id.zoom_in).setOnClickListener(v -> {
            setZoomIn();
        });

        findViewById(R.id.zoom_out).setOnClickListener(v -> {
            setZoomOut();
        });

        findViewById(R.id.default_map).setOnClickListener(v -> {
            setDefaultMap();
        });

        findViewById(R.id.satelite_map).setOnClickListener(v -> {
           setSatelliteMap();
        });

        findViewById(R.id.terrain_map).setOnClickListener(v -> {
            setTerrainMap();
        });

        findViewById(R.id.back).setOnClickListener(v -> {
            onBackPressed();
        });

        ImageView liveTraffic = findViewById(R.id.traffic_icon);
        // Reads the map's current traffic state rather than a flag of its own; ic_traffic is set
        // when traffic is turned on and ic_traffic_status when it is turned off.
        liveTraffic.setOnClickListener(view -> {
            if(googleMap != null){
                if(googleMap.isTrafficEnabled()){
                    googleMap.setTrafficEnabled(false);
                    liveTraffic.setImageResource(R.drawable.ic_traffic_status);
                }else {
                    googleMap.setTrafficEnabled(true);
                    liveTraffic.setImageResource(R.drawable.ic_traffic);
                }
            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return that carries data is treated as a pick.
        if(requestCode == MyConstants.Companion.getPLACES_INPUT()){

            if (data!=null) {

                inputAddress.setText(data.getStringExtra("placeName"));
                // Coordinates arrive as string extras and are parsed here; a missing extra or
                // non-numeric text makes parseDouble throw.
                double placedLat = Double.parseDouble(data.getExtras().getString("latitude"));
                double placedLong = Double.parseDouble(data.getExtras().getString("longitude"));

                pickedLatLng = new LatLng(placedLat, placedLong);

                // Removes earlier pins so only the picked place is marked. Before onMapReady,
                // as after a recreation while the picker was open, onMapReady pins it.
                if (googleMap != null) {
                    googleMap.clear();

                    moveToSelectedLocation(pickedLatLng);
                }

            } else {
                Toast.makeText(this, "Problem Detected. Please select place to travel", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Adds one pin without clearing the map, so callers that want a single pin clear it first.
     */
    private void moveToSelectedLocation(LatLng latLng) {

        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(MyConstants.Companion.getBitmapFromDrawable(this, R.drawable.location_pin));

        MarkerOptions options = new MarkerOptions().icon(bitmap).position(latLng);

        googleMap.addMarker(options);

        // Always animates to zoom 15, whatever zoomLevel holds, so the next zoom button tap steps
        // from the stored value (17 at first, giving 19 or 15), not from 15.
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(latLng)
                .zoom(15)
                .build()));
    }

    /**
     * Reads MyLocation at tap time, and clearing first also removes any picked-place pin.
     */
    void setCurrentLocation(){

        if(googleMap != null){
            googleMap.clear();
            moveToSelectedLocation(new LatLng(MyLocation.latitude, MyLocation.longitude));
        }
    }

    void setZoomIn(){

        if(googleMap != null){
           // Steps by 2 from 17, so the first tap asks for 19. The level and camera change only
           // while the result is within the map's maximum zoom.
           if(zoomLevel + 2.0f <= googleMap.getMaxZoomLevel()){
               zoomLevel = zoomLevel + 2.0f;
               googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
           }
        }
    }

    void setZoomOut(){

        if(googleMap != null){
            // Same 2-step rule in the other direction. For example, 17 becomes 15, and the level
            // and camera change only while that is at or above the map's minimum zoom.
            if(zoomLevel - 2.0f >= googleMap.getMinZoomLevel()){
                zoomLevel = zoomLevel - 2.0f;
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
            }
        }
    }

    void setDefaultMap(){

        if(googleMap != null){
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    void setSatelliteMap(){

        if(googleMap != null){
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
    }

    void setTerrainMap(){

        if(googleMap != null){
            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;

        // Traffic starts on, so the first tap on the traffic icon turns it off.
        this.googleMap.setTrafficEnabled(true);

        // Uses a place picked before the map was ready, else whatever coordinates MyLocation holds
        // when the map becomes ready.
        moveToSelectedLocation(pickedLatLng != null ? pickedLatLng : new LatLng(MyLocation.latitude, MyLocation.longitude));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
