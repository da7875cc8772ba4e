/*
 * Drives the Live_Earth_Map screen end to end under Robolectric and reads back the GoogleMap's
 * markers, camera and map type, the search text, started intents, toasts, the clipboard and saved
 * database rows. The screen is opened either through MainActivity's my-location button or straight
 * from a stored last-known fix. Geocoding goes through MapHelpers.Geo, so every reverse lookup
 * answers HOME and a name lookup answers only what a test puts in PLACES. setUp resets that shared
 * static state before each test. open() waits for HOME to reach the search field before a test
 * starts clicking.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui;

import android.app.Dialog;
import android.content.*;
import android.location.LocationManager;
import android.widget.EditText;

import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.LatLng;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.*;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyConstants;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.util.List;

import static android.Manifest.permission.*;
import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R.id.*;
import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.MapHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: Live_Earth_Map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapHelpers.Geo.class)
public class LiveEarthMapTest {
    /**
     * Geo returns this line for every reverse lookup once setUp has run; seeing it in the search
     * field is the sign the address lookup has finished.
     */
    private static final String HOME = "10 Downing Street, London";
    /**
     * Set by open() or by a test that builds the screen itself; map() and assertPinnedAt read from
     * it, so it must be set before they run.
     */
    private Live_Earth_Map lem;

    @Before
    public void setUp() {
        // Granted before any activity is built, so permission checks made while the screens start
        // see them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION,
                READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // The last-known fix lives in a static companion and would carry over from an earlier
        // test; tests that need one set it themselves, as open() does.
        MyConstants.Companion.setLocation(null);
        // Makes every reverse lookup return HOME and empties PLACES, so name lookups left by a
        // previous test cannot match.
        geocodeTo(HOME);
    }

    @Test
    public void myLocationButtonOpensMapPinnedAtTheDeviceFix() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The button must start Live_Earth_Map; that started intent is then used to build the
        // screen, so whatever extras MainActivity added are delivered.
        click(home, btn_my_location);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Live_Earth_Map.class.getName(), next.getComponent().getClassName());
        lem = Robolectric.buildActivity(Live_Earth_Map.class, next).setup().get();
        // Runs queued main-looper work so the map's ready callback has fired before its type is
        // read.
        idle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map().getMapType());
        // No fix was stored in setUp, so the pin can come only from this simulated GPS update.
        shadowOf((LocationManager) lem.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(51.5034, -0.1276));
        // The address arrives asynchronously, so this polls instead of asserting at once.
        waitFor(() -> HOME.equals(text(lem, search_tv)));
        assertPinnedAt(51.5034, -0.1276);
    }

    @Test
    public void lastKnownLocationMapTypesTwoStepZoomBoundsAndReposition() {
        open();
        assertPinnedAt(51.5034, -0.1276);
        // Zoom 15 is the starting level that the zoom steps below count from.
        assertEquals(15f, map().getCameraPosition().zoom, 0f);
        // Each pair is a button id and the GoogleMap map-type constant it must set: normal is 1,
        // satellite 2, terrain 3.
        for (int[] t : new int[][] {{default_mode, 1}, {terrain_mode, 3}, {satellite_mode, 2}}) {
            click(lem, t[0]);
            assertEquals(t[1], map().getMapType());
        }
        // i/o/r = zoom in/out/reposition, then the camera's zoom; the stored level: 17 19 21 (r) 21 19 ... 3 (r) 2 4
        for (String step : "i19 i21 r18 i21 o19 o17 o15 o13 o11 o9 o7 o5 o3 r18 o2 i4".split(" ")) {
            // The step's first letter picks the button: i zooms in, o zooms out, anything else
            // repositions.
            click(lem, step.charAt(0) == 'i' ? zoom_in : step.charAt(0) == 'o' ? zoom_out : reposition);
            // The step string is the failure message, so a mismatch names the step that went
            // wrong.
            assertEquals(step, Float.parseFloat(step.substring(1)), map().getCameraPosition().zoom, 0f);
        }
        // Moves the pin away first, so the reposition that follows must bring back both the device
        // fix and the reverse-geocoded address.
        pickPlace(lem, search_tv, "Paris, France", "48.85341", "2.3488");
        click(lem, reposition);
        assertPinnedAt(51.5034, -0.1276);
        waitFor(() -> HOME.equals(text(lem, search_tv)));
    }

    @Test
    public void searchPinsNavPlacesAnswerAndVoiceGeocodesTheSpokenPlace() {
        open();
        // The returned name appears verbatim in the search field, commas and all, and the pin
        // moves to the returned coordinates.
        pickPlace(lem, search_tv, "Paris, city, village,..., France", "48.85341", "2.3488");
        assertEquals("Paris, city, village,..., France", text(lem, search_tv));
        assertPinnedAt(48.85341, 2.3488);

        // Added after setUp cleared PLACES; Geo matches the recognized words exactly.
        PLACES.put("eiffel tower", address("Champ de Mars, Paris", 48.8584, 2.2945));
        speak(lem, mic_in_live_earth_map, "eiffel tower");
        waitFor(() -> "Champ de Mars, Paris".equals(text(lem, search_tv)));
        assertPinnedAt(48.8584, 2.2945);
    }

    @Test
    public void sharePinCopyAddressShareAddressAndScreenshot() throws Exception {
        open();
        click(lem, share_pin);
        // The shared text carries a maps link built from the pinned coordinates.
        assertTrue(sharedText(lem).contains("http://www.google.com/maps?daddr=51.5034,-0.1276"));
        click(lem, copy_address);
        assertEquals("Address : " + HOME, clip(lem));
        click(lem, share_address_lem);
        Intent share = shadowOf(lem).getNextStartedActivity();
        assertEquals(Share_Location.class.getName(), share.getComponent().getClassName());
        // The extras are read as doubles with 0 as the default, so missing extras would show up as
        // 0.0 here.
        assertEquals("51.5034,-0.1276", share.getDoubleExtra("lat", 0) + "," + share.getDoubleExtra("lng", 0));
        click(lem, screenshot);
        assertEquals("Screenshot saved...", ShadowToast.getTextOfLatestToast());
        // Exactly one JPEG must land in the folder the screen writes to.
        assertOneJpeg("Live_Earth_Cam");
    }

    @Test
    public void saveLocationNeedsANameAndAPickedPlaceWithAnAddress() {
        open();
        // An empty name must not save: the dialog stays open and the name field's hint turns red.
        Dialog dialog = save(lem, save_location, "");
        assertEquals(lem.getColor(R.color.red), ((EditText) dialog.findViewById(location_name_et)).getCurrentHintTextColor());
        assertTrue(dialog.isShowing());
        save(lem, save_location, "Home");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // One row holds the name, the pinned fix and the reverse-geocoded address.
        assertEquals(List.of("Home 51.5034 -0.1276 " + HOME), rows(lem));

        // Each entry is name, latitude and longitude: a zero latitude, a zero longitude, and,
        // because the leading space leaves the first split part empty, an empty name; all three
        // must be refused.
        for (String place : new String[] {"Equator 0.0 10.0", "Greenwich 51.47 0.0", " 10.0 10.0"}) {
            String[] p = place.split(" ");
            pickPlace(lem, search_tv, p[0], p[1], p[2]);
            // Cleared each round so the toast check cannot pass on the previous round's toast.
            ShadowToast.reset();
            assertFalse(save(lem, save_location, "Somewhere").isShowing());
            assertEquals("Please select location first", ShadowToast.getTextOfLatestToast());
            // Still only the Home row saved above.
            assertEquals(1, rows(lem).size());
        }
    }

    @Test
    public void buttonsTappedBeforeTheMapIsReadyDoNothing() {
        // Gives the screen a position to pin once its map becomes ready.
        MyConstants.Companion.setLocation(fix(51.5034, -0.1276));
        // Built without setup(), so postCreate and visible are skipped and no idle runs before the
        // clicks.
        lem = Robolectric.buildActivity(Live_Earth_Map.class).create().start().resume().get();
        // performClick without idle: the map callback is still queued when these clicks land.
        for (int id : new int[] {reposition, default_mode, terrain_mode, zoom_in}) lem.findViewById(id).performClick();
        // waitFor idles the looper, letting the map become ready and the address arrive.
        waitFor(() -> HOME.equals(text(lem, search_tv)));
        // Still satellite, so the early terrain and default clicks changed nothing.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map().getMapType());
        assertPinnedAt(51.5034, -0.1276);
    }

    private void open() {
        lem = openLiveEarthMap();
        // Waiting for HOME means the reverse lookup for the stored fix is done before the test
        // clicks anything.
        waitFor(() -> HOME.equals(text(lem, search_tv)));
    }

    private GoogleMap map() {
        return mapOf(lem, map_view);
    }

    private void assertPinnedAt(double lat, double lng) {
        // Exactly one marker, so moving the pin replaced the old marker instead of adding another.
        assertEquals(1, map().getMarkers().size());
        assertEquals(new LatLng(lat, lng), map().getMarkers().get(0).getPosition());
        // The camera target must equal the marker, so the map was also centered on the pin.
        assertEquals(new LatLng(lat, lng), map().getCameraPosition().target);
    }
}
