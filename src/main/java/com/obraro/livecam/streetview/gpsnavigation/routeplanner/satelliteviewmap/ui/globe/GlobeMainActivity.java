package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.globe;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;

import gov.nasa.worldwind.WorldWindow;
import gov.nasa.worldwind.layer.BackgroundLayer;

/** The Earth as a globe in a WorldWind window. */
public class GlobeMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_globe);

        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        FrameLayout globeContainer = findViewById(R.id.globe_container);
        WorldWindow worldWindow = new WorldWindow(this);
        worldWindow.getLayers().addLayer(new BackgroundLayer());
        globeContainer.addView(worldWindow);
    }
}
