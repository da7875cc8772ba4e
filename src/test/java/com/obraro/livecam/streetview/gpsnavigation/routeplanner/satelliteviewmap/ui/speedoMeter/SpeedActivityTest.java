/*
 * Checks the speed screen against Robolectric's shadow location manager by feeding GPS fixes with
 * a set speed and reading back the shown text. fix lets looper time pass, posts a location, and
 * then drains the looper so the screen's update has run before the assertion. A second test denies
 * the location permission through TedPermission's request activity. It expects a toast, the screen
 * finishing and no GPS listener left registered.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.speedoMeter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.HomeButtons;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeedActivityTest {

    private ShadowLocationManager gps;

    @Before
    public void setUp() {
        gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // Enables the GPS provider the simulated fixes are posted on.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void fix(float speed) {
        // Lets two seconds of looper time pass first, so pending delayed work runs and the
        // elapsed-realtime stamp below is later than the previous fix's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gpsSpeedInKmhWhileInFront() {
        ActivityController<SpeedActivity> controller = Robolectric.buildActivity(SpeedActivity.class,
                HomeButtons.open(R.id.btn_speed_meter, SpeedActivity.class)).setup();
        TextView speed = controller.get().findViewById(R.id.speed_text);

        fix(10);
        // Speed arrives in metres per second and is shown in km/h with one decimal: 10 m/s times
        // 3.6 gives 36.0 km/h.
        assertEquals("36.0 km/h", speed.getText().toString());

        controller.pause();
        fix(25);
        // After pause, a 25 m/s fix, which would read 90.0 km/h, must leave the text at 36.0, so
        // updates stop once the screen leaves the front.
        assertEquals("36.0 km/h", speed.getText().toString());
    }

    @Test
    public void deniedPermissionClosesScreen() {
        SpeedActivity speedScreen = Robolectric.buildActivity(SpeedActivity.class).setup().get();
        // Building the screen without a granted location permission starts TedPermission's
        // activity to ask for it.
        Intent ask = shadowOf(speedScreen).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
        TedPermissionActivity ted = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ted).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        // Every requested permission is answered as denied, whatever their count.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        ted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        assertEquals("Location permission denied", ShadowToast.getTextOfLatestToast());
        assertTrue(speedScreen.isFinishing());
        // No GPS listener may remain once the screen closes after the denial.
        assertTrue(gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
