package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.speedoMeter;

import android.Manifest;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;

import java.util.List;
import java.util.Locale;

/**
 * Shows the speed of the GPS fixes. Updates are requested only while the screen is in front, once
 * location permission is granted; without it the screen closes.
 */
public class SpeedActivity extends AppCompatActivity {

    private LocationManager locationManager;
    private TextView speedText;
    private boolean granted;
    private final LocationListener listener = location -> speedText.setText(formatSpeed(location.getSpeed()));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed);

        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        speedText = findViewById(R.id.speed_text);
        speedText.setText(formatSpeed(0));
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        TedPermission.with(this)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        granted = true;
                        requestUpdates();
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        Toast.makeText(SpeedActivity.this, "Location permission denied", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .setDeniedMessage("Location permission is needed to measure your speed")
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .check();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (granted) {
            requestUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationManager.removeUpdates(listener);
    }

    /** Requesting again with the same listener replaces the earlier request. */
    private void requestUpdates() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener);
    }

    /** Metres per second as km/h with one decimal, e.g. 10 → "36.0 km/h". */
    static String formatSpeed(float metresPerSecond) {
        return String.format(Locale.US, "%.1f km/h", metresPerSecond * 3.6);
    }
}
