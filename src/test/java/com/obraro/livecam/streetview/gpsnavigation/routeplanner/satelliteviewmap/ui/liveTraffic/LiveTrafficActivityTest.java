/*
 * Drives the traffic map screen under Robolectric with the shared MyLocation coordinates preset,
 * so the screen opens pinned at HOME. open builds the activity and gets its GoogleMap through
 * mapOf. assertOnePin then requires exactly one marker, with both that marker and the camera
 * target at the given point. The tests cover the traffic toggle, a searched place, a place picked
 * before the map is ready, and the zoom and map-type buttons.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.liveTraffic;

import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.HomeButtons;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyLocation;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R.drawable.*;
import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R.id.*;
import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.MapHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveTrafficActivityTest {
    private static final LatLng HOME = new LatLng(48.85341, 2.3488);
    private LiveTrafficActivity lt;
    private GoogleMap gm;

    @Before
    public void setUp() {
        // MyLocation is static state, so it is set before each test builds a screen.
        MyLocation.latitude = HOME.latitude;
        MyLocation.longitude = HOME.longitude;
    }

    private void open(android.content.Intent intent) {
        lt = Robolectric.buildActivity(LiveTrafficActivity.class, intent).setup().get();
        gm = mapOf(lt);
    }

    private void assertOnePin(LatLng at) {
        assertEquals(1, gm.getMarkers().size());
        assertEquals(at, gm.getMarkers().get(0).getPosition());
        assertEquals(at, gm.getCameraPosition().target);
    }

    @Test
    public void homeOpensTrafficMapPinnedAtMyLocation() {
        open(HomeButtons.open(btn_traffic_status, LiveTrafficActivity.class));
        assertTrue(gm.isTrafficEnabled());
        assertOnePin(HOME);
    }

    @Test
    public void trafficIconTogglesTrafficAndItsImage() {
        open(null);
        ImageView icon = lt.findViewById(traffic_icon);
        icon.performClick();
        assertFalse(gm.isTrafficEnabled());
        // The icon flips between two drawables: ic_traffic_status while traffic is off and
        // ic_traffic while it is on.
        assertEquals(ic_traffic_status, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertTrue(gm.isTrafficEnabled());
        assertEquals(ic_traffic, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchPinsPickedPlaceAndPinReturnsToMyLocation() {
        open(null);
        pickPlace(lt, input_address, "London", "51.50853", "-0.12574");
        assertEquals("London", text(lt, input_address));
        assertOnePin(new LatLng(51.50853, -0.12574));
        click(lt, pin);
        assertOnePin(HOME);
    }

    @Test
    public void placePickedBeforeTheMapIsReadyIsPinnedWhenItIs() {
        // Stops after create and start, without resume, so the picked place below arrives ahead of
        // the map.
        lt = Robolectric.buildActivity(LiveTrafficActivity.class).create().start().get();
        lt.findViewById(input_address).performClick();
        // Answers the search screen the tap started, with latitude and longitude passed as
        // strings.
        shadowOf(lt).receiveResult(shadowOf(lt).getNextStartedActivity(), android.app.Activity.RESULT_OK, new android.content.Intent()
                .putExtra("placeName", "London").putExtra("latitude", "51.50853").putExtra("longitude", "-0.12574"));
        gm = mapOf(lt);
        assertOnePin(new LatLng(51.50853, -0.12574));
    }

    @Test
    public void zoomStepsByTwoWithinBoundsAndMapTypes() {
        open(null);
        List<Float> moves = new ArrayList<>();
        // Records the zoom of each camera move, so a step blocked by a bound shows up as a missing
        // entry.
        gm.setOnCameraChangeListener(p -> moves.add(p.zoom));
        for (int i = 0; i < 3; i++) click(lt, zoom_in);
        // Three taps give 19 and then 21, and the third adds nothing, which puts the start zoom at
        // 17 and the upper bound at 21.
        assertEquals(List.of(19f, 21f), moves);
        moves.clear();
        for (int i = 0; i < 11; i++) click(lt, zoom_out);
        // Eleven taps down from 21 step by two to 3 and stop there, so nine moves are recorded and
        // two taps are ignored.
        assertEquals(List.of(19f, 17f, 15f, 13f, 11f, 9f, 7f, 5f, 3f), moves);

        // Each button is paired by index with the map type it must set.
        int[] buttons = {satelite_map, terrain_map, default_map};
        for (int i = 0; i < 3; i++) {
            click(lt, buttons[i]);
            assertEquals(new int[] {GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NORMAL}[i], gm.getMapType());
        }
    }
}
