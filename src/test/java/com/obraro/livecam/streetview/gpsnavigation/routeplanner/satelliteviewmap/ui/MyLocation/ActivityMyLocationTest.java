/*
 * Tests ActivityMyLocation, opened straight from Robolectric. The screen shows the position held
 * in MyLocation's static fields, reverse-geocodes it through the GeoNames server started in setUp,
 * and handles map taps, copy, share, map type, search, voice and screenshot. Each test resets
 * those static fields because they outlive an activity and would carry one test's address into the
 * next. Address lookups finish on other threads, so the tests poll with waitFor. Where a test must
 * inspect the screen while a lookup is still outstanding, it either holds the Volley queue stopped
 * or skips the visible step.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.MyLocation;

import android.location.Geocoder;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.MapHelpers;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyLocation;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import standin.geonames.GeoNamesServer;

import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R.id.*;
import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.MapHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Opened directly: registered, but nothing in the app opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapHelpers.Geo.class)
public class ActivityMyLocationTest {
    private static final String ISLAMABAD = "Jinnah Avenue, Islamabad, Islamabad, Islamabad";
    private ActivityMyLocation ml;

    @Before
    public void setUp() {
        // Started before each test so the address request made in onCreate has a server to answer
        // it.
        GeoNamesServer.start();
        MyLocation.latitude = 33.72148;
        MyLocation.longitude = 73.04329;
        // Emptied so the check below sees the value this screen writes.
        MyLocation.currentAddress = "";
    }

    private void open() {
        // setup() includes the visible step, so the lookup started in onCreate is delivered once
        // the looper idles.
        ml = Robolectric.buildActivity(ActivityMyLocation.class).setup().get();
    }

    @Test
    public void showsStoredPositionAndItsGeoNamesAddress() {
        open();
        assertEquals("33.72148", text(ml, lat_label));
        assertEquals("73.04329", text(ml, lng_label));
        // The address the server gives for the stored position, formatted as the screen shows it.
        waitFor(() -> text(ml, address_label).equals(ISLAMABAD));
        // The screen also writes the looked-up address back to the shared static field.
        assertEquals(ISLAMABAD, MyLocation.currentAddress);
        click(ml, back);
        assertTrue(ml.isFinishing());
    }

    @Test
    public void mapTapFetchesTappedAddressOneRequestAtATimeAndMapTypes() {
        open();
        waitFor(() -> text(ml, address_label).equals(ISLAMABAD));
        GoogleMap gm = mapOf(ml);
        // Volley marks a reply delivered on its own thread: its dispatchers wait until the taps are checked.
        com.android.volley.RequestQueue queue = ReflectionHelpers.getField(ml, "queue");
        // Stopping the queue keeps the tap's request outstanding, so the busy state can be checked
        // before any reply arrives.
        queue.stop();
        gm.click(new LatLng(48.8612345, 2.3456789));
        assertEquals("Request Sent", ShadowToast.getTextOfLatestToast());
        // Tapped coordinates are shown rounded to three decimals: 48.8612345 becomes 48.861 and
        // 2.3456789 becomes 2.346.
        assertEquals("48.861", text(ml, lat_label));
        assertEquals("2.346", text(ml, lng_label));
        // A second tap while the first request is pending is refused, and the map keeps a single
        // marker.
        gm.click(new LatLng(48.9, 2.4));
        assertEquals("Already In Progress", ShadowToast.getTextOfLatestToast());
        assertEquals(1, gm.getMarkers().size());
        click(ml, copy_address);
        // No address has arrived for the tapped point yet, so copying is refused.
        assertEquals("No Address to copy", ShadowToast.getTextOfLatestToast());
        // Restarting lets the pending reply through; the address shown is the answer to the first
        // tap.
        queue.start();
        waitFor(() -> text(ml, address_label).equals("Rue de Rivoli, Paris, Paris, \u00cele-de-France"));
        click(ml, copy_address);
        assertEquals(text(ml, address_label), clip(ml));
        click(ml, share_address);
        // The shared text includes a maps link with the latest tap's coordinates followed by a
        // newline.
        assertTrue(sharedText(ml).contains("http://www.google.com/maps?daddr=48.9,2.4\n"));
        gm.click(new LatLng(51.5, -0.13));
        // With the reply delivered, a new tap is accepted again.
        assertEquals("Request Sent", ShadowToast.getTextOfLatestToast());

        int[] buttons = {satelite_map, terrain_map, default_map};
        for (int i = 0; i < 3; i++) {
            click(ml, buttons[i]);
            // Buttons and expected map types pair up by index.
            assertEquals(new int[] {GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NORMAL}[i], gm.getMapType());
        }
    }

    @Test
    public void tapAfterAFailedLookupSendsAgain() {
        open();
        waitFor(() -> text(ml, address_label).equals(ISLAMABAD));
        GoogleMap gm = mapOf(ml);
        // Saved so it can be restored in finally and later requests reach the server again.
        String port = System.getProperty("http.proxyPort");
        // Pointing the proxy at port 1 makes the lookup fail, and the screen then shows its
        // not-found text.
        System.setProperty("http.proxyPort", "1");
        try {
            gm.click(new LatLng(48.9, 2.4));
            waitFor(() -> text(ml, address_label).equals("Address not found at this location"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The failure must have cleared the in-progress state, so this tap is sent.
        gm.click(new LatLng(48.9, 2.4));
        assertEquals("Request Sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchedPlaceAndVoice() {
        open();
        pickPlace(ml, input_address, "Lahore", "31.558", "74.35071");
        // The picked place's name is shown in the search field.
        assertEquals("Lahore", text(ml, input_address));

        // SDK 35's Geocoder reads its context only when it asks the platform: it must be the running app.
        Geocoder geocoder = ReflectionHelpers.getField(ml, "geocoder");
        // It must be the application object itself, not the activity or another context.
        assertSame(RuntimeEnvironment.getApplication(), ReflectionHelpers.getField(geocoder, "mContext"));
        // Geo matches the spoken words exactly against this key.
        PLACES.put("mall road", address("Mall Road, Lahore", 31.558, 74.35071));
        speak(ml, input_voice, "mall road");
        waitFor(() -> text(ml, input_address).equals("Mall Road, Lahore"));
    }

    /** Not made visible, so the address lookup started in onCreate is not delivered before the first taps. */
    @Test
    public void sharePinSharesAddressElseCoordinatesElseNothing() {
        // A stored position of 0,0 counts as no pin.
        MyLocation.latitude = 0;
        MyLocation.longitude = 0;
        // performClick below runs without idle, so looper work stays queued until waitFor runs.
        ml = Robolectric.buildActivity(ActivityMyLocation.class).create().start().resume().get();
        ml.findViewById(share_pin).performClick();
        assertEquals("No pin found to share", ShadowToast.getTextOfLatestToast());
        // Nothing is shared when there is no pin.
        assertNull(shadowOf(ml).getNextStartedActivity());
        MyLocation.latitude = 31.5;
        MyLocation.longitude = 74.3;
        ml.findViewById(share_pin).performClick();
        // With coordinates but no address yet, the coordinates are shared.
        assertEquals("locationCoordinates : 31.5,74.3", sharedText(ml));
        // waitFor idles the looper so the address lookup arrives; ", " marks a formatted address
        // rather than the empty start.
        waitFor(() -> text(ml, address_label).contains(", "));
        click(ml, share_pin);
        // Once an address is shown, it is shared instead of the coordinates.
        assertEquals(text(ml, address_label), sharedText(ml));
    }

    @Test
    public void screenshotIsSavedAsJpegWithoutLegacyStoragePermissions() throws Exception {
        open();
        click(ml, screen_shot);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Screenshot saved at: "));
        // Dropping the 21 characters of "Screenshot saved at: " leaves the file path.
        byte[] b = Files.readAllBytes(new File(toast.substring(21)).toPath());
        assertEquals(0xFFD8, (b[0] & 0xFF) << 8 | b[1] & 0xFF);
    }
}
