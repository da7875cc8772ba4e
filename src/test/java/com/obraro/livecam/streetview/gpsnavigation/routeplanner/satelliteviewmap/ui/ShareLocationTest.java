/*
 * Covers Share_Location: opening at the device location or at passed coordinates, looking up the
 * address of the camera centre after each move, and the share, copy, save, screenshot, zoom,
 * map-type and recentre buttons. setUp grants location and storage permissions, clears the shared
 * MyConstants location and makes lookups answer HOME. Tests drive the map through map() and check
 * the camera with assertCamera, which compares the exact target and zoom. Address lookups finish
 * after the camera move, so address assertions wait with waitFor.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui;

import android.content.*;
import android.location.*;
import android.os.Environment;

import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.LatLng;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.MainActivity;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyConstants;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.CountDownLatch;

import static android.Manifest.permission.*;
import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R.id.*;
import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.MapHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: Share_Location. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapHelpers.Geo.class)
public class ShareLocationTest {
    private static final String HOME = "10 Downing Street, London";
    private static final String PARIS = "Rue de Rivoli, Paris";
    private Share_Location share;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION,
                READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // With the stored location cleared, MainActivity passes 0.0 coordinates, which the first
        // test checks.
        MyConstants.Companion.setLocation(null);
        geocodeTo(HOME);
    }

    @Test
    public void sharePageOpensAtTheDeviceLocationAndCopyNeedsAnAddress() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, share_page);
        Intent next = shadowOf(home).getNextStartedActivity();
        // The default is 1, so the assertion proves that a 0.0 extra was actually sent.
        assertEquals(0.0, next.getDoubleExtra("lat", 1), 0);
        share = Robolectric.buildActivity(Share_Location.class, next).setup().get();
        idle();
        click(share, copy_in_share_loc);
        // With no address yet, copy shows a toast and share starts nothing.
        assertEquals("Please select some address first to share", ShadowToast.getTextOfLatestToast());
        click(share, share_in_share_loc);
        assertNull(shadowOf(share).getNextStartedActivity());
        shadowOf((LocationManager) share.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(51.5034, -0.1276));
        waitFor(() -> HOME.equals(text(share, address_in_share_loc)));
        // Once a real location arrives, the camera centres on it at zoom 18.
        assertCamera(51.5034, -0.1276, 18);
    }

    @Test
    public void passedCoordinatesThenEachCameraMoveGeocodesTheCentreForShareSaveAndScreenshot() throws Exception {
        open();
        assertEquals(HOME, text(share, address_in_share_loc));
        assertCamera(51.5034, -0.1276, 18);
        // Each pair is a button id and the GoogleMap map type it should select: 3 terrain, 2
        // satellite, 1 normal.
        for (int[] t : new int[][] {{terrain_in_share_loc, 3}, {satellite_in_share_loc, 2}, {default_in_share_loc, 1}}) {
            click(share, t[0]);
            assertEquals(t[1], map().getMapType());
        }
        geocodeTo(PARIS);
        map().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(48.85341, 2.3488)));
        waitFor(() -> PARIS.equals(text(share, address_in_share_loc)));
        click(share, share_pin_in_share_loc);
        assertTrue(sharedText(share).contains("http://www.google.com/maps?daddr=48.85341,2.3488"));
        click(share, share_in_share_loc);
        // (?s) lets .* span lines. The shared text holds the address line, then a maps link built
        // from the centre coordinates.
        assertTrue(sharedText(share).matches("(?s)Address:\n" + PARIS + " .*maps\\?daddr=48.85341,2.3488\n.*"));
        click(share, copy_in_share_loc);
        assertEquals("Address : " + PARIS, clip(share));
        // save submits the name Office and returns the name dialog, which must be dismissed; the
        // stored row holds the name, coordinates and address.
        assertFalse(save(share, save_address_in_share_loc, "Office").isShowing());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Office 48.85341 2.3488 " + PARIS), rows(share));
        // External storage is mounted before the screenshot, which must be written as one JPEG
        // under Screenshots.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(share, screenshot_in_share_loc);
        assertEquals("Screenshot saved", ShadowToast.getTextOfLatestToast());
        assertOneJpeg("Screenshots");

        // Zoom moves in steps of 1 from 18: in to 19, then out twice to 17, while the target stays
        // on the centre.
        click(share, zoom_in_share_loc);
        assertCamera(48.85341, 2.3488, 19);
        click(share, zoom_out_share_loc);
        click(share, zoom_out_share_loc);
        assertCamera(48.85341, 2.3488, 17);
        // Recentre goes back to the coordinates passed in the intent, not to the last centre.
        click(share, reposition_in_share_loc);
        assertCamera(51.5034, -0.1276, 18);
    }

    @Test
    public void searchAndVoiceMoveTheMapToThePlace() {
        open();
        pickPlace(share, search_in_share_location, "Tokyo, Japan", "35.6895", "139.69171");
        assertEquals("Tokyo, Japan", text(share, search_in_share_location));
        assertCamera(35.6895, 139.69171, 18);
        // settle lets the pending camera move and lookup finish before the voice search starts.
        settle();

        PLACES.put("eiffel tower", address("Champ de Mars, Paris", 48.8584, 2.2945));
        speak(share, mic_in_share_location, "eiffel tower");
        waitFor(() -> "Champ de Mars, Paris".equals(text(share, search_in_share_location)));
        assertCamera(48.8584, 2.2945, 18);
    }

    /** A lookup of an earlier centre that ends last must not replace the current centre's address. */
    @Test
    public void lateLookupOfAnEarlierCentreIsIgnored() {
        open();
        // The count of two makes the Paris lookup count down once and then block inside
        // getAddressLine until the test counts down again, so it finishes after the Tokyo lookup.
        CountDownLatch gate = new CountDownLatch(2);
        // Set as here, so the lookup for the Paris centre gets this blocking Address.
        here = new Address(Locale.US) {
            @Override public String getAddressLine(int i) {
                gate.countDown();
                try { gate.await(); } catch (InterruptedException e) { }
                return PARIS;
            }
        };
        here.setAddressLine(0, PARIS);
        map().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(48.85341, 2.3488)));
        // Waits until the Paris lookup is inside getAddressLine and blocked.
        waitFor(() -> gate.getCount() == 1);
        geocodeTo("Tokyo");
        map().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(35.6895, 139.69171)));
        waitFor(() -> "Tokyo".equals(text(share, address_in_share_loc)));
        // Releases the Paris lookup only after Tokyo is shown; its late result must not replace
        // Tokyo.
        gate.countDown();
        settle();
        assertEquals("Tokyo", text(share, address_in_share_loc));
        click(share, copy_in_share_loc);
        assertEquals("Address : Tokyo", clip(share));
    }

    /** Opened as Live_Earth_Map's share address opens it. */
    private void open() {
        // Coordinates go in as lat and lng double extras, the same extras the first test reads
        // from MainActivity's intent.
        share = Robolectric.buildActivity(Share_Location.class, new Intent().putExtra("lat", 51.5034).putExtra("lng", -0.1276)).setup().get();
        settle();
    }

    private GoogleMap map() {
        return mapOf(share, map_in_share_loc);
    }

    private void assertCamera(double lat, double lng, float zoom) {
        assertEquals(new LatLng(lat, lng), map().getCameraPosition().target);
        assertEquals(zoom, map().getCameraPosition().zoom, 0f);
    }
}
