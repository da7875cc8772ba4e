package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.neabyplaces;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;

/** Grid of place categories; NearbyAdapter searches the tapped one in the maps app. */
public class NearbyPlacesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_places);

        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());

        RecyclerView nearbyRv = findViewById(R.id.nearby_rv);
        nearbyRv.setLayoutManager(new GridLayoutManager(this, 3));
        nearbyRv.setAdapter(new NearbyAdapter(this));
    }
}
