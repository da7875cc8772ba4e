package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.areaFinder;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Each map tap adds a corner; the area the corners enclose on the Earth is shown in m². */
public class AreaFinderActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final double EARTH_RADIUS = 6371009;

    private final List<LatLng> corners = new ArrayList<>();
    private GoogleMap googleMap;
    private TextView areaText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_finder);

        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        areaText = findViewById(R.id.area_text);
        showArea();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        findViewById(R.id.clear).setOnClickListener(v -> {
            corners.clear();
            if (googleMap != null) {
                googleMap.clear();
            }
            showArea();
        });
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MyLocation.latitude, MyLocation.longitude), 15));
        googleMap.setOnMapClickListener(latLng -> {
            corners.add(latLng);
            googleMap.addMarker(new MarkerOptions().position(latLng).title("Corner " + corners.size()));
            showArea();
        });
    }

    private void showArea() {
        areaText.setText(String.format(Locale.US, "Area: %,.0f m²", area(corners)));
    }

    /**
     * Area of the polygon through the corners on a sphere of the Earth's mean radius:
     * |Σ (λ2−λ1)(2 + sin φ1 + sin φ2)| · R² / 2 over every edge, the closing one included.
     * Fewer than three corners enclose nothing.
     */
    static double area(List<LatLng> corners) {
        if (corners.size() < 3) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < corners.size(); i++) {
            LatLng a = corners.get(i);
            LatLng b = corners.get((i + 1) % corners.size());
            sum += Math.toRadians(b.longitude - a.longitude)
                    * (2 + Math.sin(Math.toRadians(a.latitude)) + Math.sin(Math.toRadians(b.latitude)));
        }
        return Math.abs(sum) * EARTH_RADIUS * EARTH_RADIUS / 2;
    }
}
