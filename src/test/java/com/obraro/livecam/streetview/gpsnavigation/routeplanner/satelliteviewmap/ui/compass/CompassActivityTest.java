/*
 * Feeds simulated sensor events to CompassActivity and checks the heading text, the dial rotation
 * and listener registration. add creates a sensor of a given type and registers it with the shadow
 * sensor manager before the activity is built. This lets the activity pick a rotation vector
 * sensor, fall back to accelerometer plus magnetometer, or report that there is none. send
 * delivers one event to the registered listeners. direction maps degrees to eight 45° sectors.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.HomeButtons;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

    private ShadowSensorManager sensors;

    @Before
    public void setUp() {
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    }

    private Sensor add(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    private void send(Sensor sensor, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                .setTimestamp(1).build());
    }

    private static String heading(CompassActivity compass) {
        return ((TextView) compass.findViewById(R.id.heading_text)).getText().toString();
    }

    @Test
    public void rotationVectorTurnsCompassWhileInFront() {
        Sensor rotation = add(Sensor.TYPE_ROTATION_VECTOR);
        ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class,
                HomeButtons.open(R.id.btn_compass, CompassActivity.class)).setup();
        CompassActivity compass = controller.get();
        assertTrue(sensors.hasListener(compass, rotation));

        // The quaternion (0, 0, -sin 45°, cos 45°) is a 90° turn about the vertical axis, read as
        // a heading of 90° E; the dial turns the opposite way, to -90°.
        float half = (float) Math.sin(Math.PI / 4);
        send(rotation, 0, 0, -half, half);
        assertEquals("90° E", heading(compass));
        assertEquals(-90f, compass.findViewById(R.id.compass_image).getRotation(), 0.01f);

        // Pausing unregisters the listener, and resuming registers it again.
        controller.pause();
        assertFalse(sensors.hasListener(compass));
        controller.resume();
        assertTrue(sensors.hasListener(compass, rotation));
    }

    @Test
    public void accelerometerWithMagnetometerFallback() {
        Sensor accelerometer = add(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = add(Sensor.TYPE_MAGNETIC_FIELD);
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        String before = heading(compass);
        send(accelerometer, 0, 0, 9.81f);
        // Gravity alone gives no heading, so the text stays the same until a magnetic reading
        // arrives.
        assertEquals(before, heading(compass));
        // With the device flat, a horizontal field along +x puts north 90° clockwise from the
        // device's top, so the device faces 270°, which is west.
        send(magnetometer, 20, 0, -40);
        assertEquals("270° W", heading(compass));
    }

    @Test
    public void noSensorSaysSo() {
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // With no sensor registered, the text says so and no listener is added.
        assertEquals("No compass sensor on this device", heading(compass));
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void directionSectors() {
        // Each sector is 45° wide and centred on its point, so N runs up to 22, NE starts at 23,
        // and N starts again at 338.
        assertEquals("N", CompassActivity.direction(22));
        assertEquals("NE", CompassActivity.direction(23));
        assertEquals("NW", CompassActivity.direction(337));
        assertEquals("N", CompassActivity.direction(338));
        assertEquals("N", CompassActivity.direction(359));
        assertEquals("S", CompassActivity.direction(180));
    }
}
