/*
 * Sets the activity_permission layout as its content on creation; the activity's own code adds no
 * listeners, checks or requests.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;

public class PermissionActivity extends AppCompatActivity {

            @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
              }

}
