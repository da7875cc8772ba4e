package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.compass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;

/**
 * Shows the heading from the rotation-vector sensor, or from the accelerometer with the
 * magnetometer on devices without one, and turns the compass image to match. Sensors are heard
 * only while the screen is in front.
 */
public class CompassActivity extends AppCompatActivity implements SensorEventListener {

    private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private SensorManager sensorManager;
    private Sensor rotationVector, accelerometer, magnetometer;
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity, hasGeomagnetic;
    private TextView headingText;
    private ImageView compassImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);

        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        headingText = findViewById(R.id.heading_text);
        compassImage = findViewById(R.id.compass_image);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (rotationVector == null && (accelerometer == null || magnetometer == null)) {
            headingText.setText("No compass sensor on this device");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rotationVector != null) {
            sensorManager.registerListener(this, rotationVector, SensorManager.SENSOR_DELAY_UI);
        } else if (accelerometer != null && magnetometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] rotation = new float[9];
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotation, event.values);
        } else {
            // The accelerometer and magnetometer report separately; both readings are needed.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                System.arraycopy(event.values, 0, gravity, 0, 3);
                hasGravity = true;
            } else {
                System.arraycopy(event.values, 0, geomagnetic, 0, 3);
                hasGeomagnetic = true;
            }
            if (!hasGravity || !hasGeomagnetic
                    || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
                return;
            }
        }
        // The azimuth comes in radians from -π to π; it is shown as whole degrees 0–359.
        float azimuth = SensorManager.getOrientation(rotation, new float[3])[0];
        int heading = (int) ((Math.round(Math.toDegrees(azimuth)) + 360) % 360);
        headingText.setText(heading + "° " + direction(heading));
        compassImage.setRotation(-heading);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** The 45° sector centred on N, NE, E ... NW that holds the heading, e.g. 22 → N, 23 → NE. */
    static String direction(int heading) {
        return DIRECTIONS[Math.floorMod(heading + 22, 360) / 45];
    }
}
