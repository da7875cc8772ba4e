/*
 * Exercises RouteFinder's source and destination fields, the confirmation dialog shown on Go, and
 * the Google Maps route intent it builds. Map calls go through the GoogleMap returned by mapOf.
 * Place lookups go through the MapHelpers.Geo shadow set on the class, and each test sets its
 * answer with geocodeTo. The current location comes either from the MyLocation statics preset in
 * setUp or from a location simulated on the LocationManager through fixAt. Activities are opened
 * with real view animations on, and tearDown turns them off again so other tests keep the default.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.HomeButtons;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyLocation;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R.id.*;
import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.MapHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapHelpers.Geo.class)
public class RouteFinderTest {
    private RouteFinder rf;
    private GoogleMap gm;

    @Before
    public void setUp() {
        // These starting coordinates are read by the screen; the map-tap test expects its first
        // marker at exactly these values.
        MyLocation.latitude = 33.72148;
        MyLocation.longitude = 73.04329;
        // Clears the geocoder answer, so a test only gets an address after it sets one.
        geocodeTo(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        ShadowView.setUseRealViewAnimations(false);
    }

    /** Real view animations, never drawn: else the Go button's endless pulse keeps the main looper busy forever. */
    private void open(Intent intent) {
        ShadowView.setUseRealViewAnimations(true);
        rf = Robolectric.buildActivity(RouteFinder.class, intent).create().start().resume().get();
        gm = mapOf(rf);
    }

    /** Simulated, so MainActivity's MyLocation takes it and stops its 5 s fallback timer. */
    private static void fixAt(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix(lat, lng));
    }

    @Test
    public void homeOpensRouteFinderAndGoOpensMapsRoute() {
        Intent intent = HomeButtons.open(btn_route_finder, RouteFinder.class);
        fixAt(33.6, 73.1);
        open(intent);
        click(rf, source_pin);
        // The source pin writes the current location as "lat,lng" text, not as an address.
        assertEquals("33.6,73.1", text(rf, input_source));
        pickPlace(rf, input_destination, "Lahore", "31.558", "74.35071");
        assertEquals("Lahore", text(rf, input_destination));
        click(rf, go);
        // Go shows a confirmation dialog first, and only continue_anyway starts the route intent.
        ShadowDialog.getLatestDialog().findViewById(continue_anyway).performClick();
        Intent route = shadowOf(rf).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // saddr takes the source text, and daddr takes the destination's place name rather than
        // its coordinates.
        assertEquals("http://maps.google.com/maps?saddr=33.6,73.1&daddr=Lahore", route.getDataString());
    }

    @Test
    public void goRefusesEmptyFieldsAndCancelOnlyDismisses() {
        open(null);
        // No location has been simulated in this test yet, so the pin reports failure and leaves
        // the source empty.
        click(rf, source_pin);
        assertEquals("Failed to get current location", ShadowToast.getTextOfLatestToast());
        click(rf, go);
        assertEquals("Please enter source", ShadowToast.getTextOfLatestToast());
        fixAt(33.6, 73.1);
        click(rf, source_pin);
        click(rf, go);
        assertEquals("Please enter destination", ShadowToast.getTextOfLatestToast());
        // Validation stops before any dialog: none appears while either field is empty.
        assertNull(ShadowDialog.getLatestDialog());

        ((TextView) rf.findViewById(input_destination)).setText("Lahore");
        click(rf, go);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(rf).getNextStartedActivity());
    }

    @Test
    public void placePickedBeforeTheMapIsReadyIsKept() {
        ShadowView.setUseRealViewAnimations(true);
        // Unlike open, this does not call mapOf, so the place result arrives before the map is
        // obtained; the destination text must still be set.
        rf = Robolectric.buildActivity(RouteFinder.class).create().start().resume().get();
        rf.findViewById(input_destination).performClick();
        shadowOf(rf).receiveResult(shadowOf(rf).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent()
                .putExtra("placeName", "Lahore").putExtra("latitude", "31.558").putExtra("longitude", "74.35071"));
        assertEquals("Lahore", text(rf, input_destination));
    }

    @Test
    public void mapTapOrVoiceSetsGeocodedDestination() {
        open(null);
        geocodeTo("Rue de Rivoli, Paris");
        // Two taps leave two markers: the current-location marker stays first, and the second tap
        // replaces the first destination marker instead of adding a third.
        gm.click(new LatLng(48.8, 2.3));
        gm.click(new LatLng(48.9, 2.4));
        // The tap does not set the address at once, so waitFor polls until the destination text
        // changes.
        waitFor(() -> text(rf, input_destination).equals("Rue de Rivoli, Paris"));
        assertEquals(2, gm.getMarkers().size());
        assertEquals(new LatLng(33.72148, 73.04329), gm.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(48.9, 2.4), gm.getMarkers().get(1).getPosition());

        // PLACES gives the address the shadow returns for a phrase; speak then feeds that phrase
        // as the destination mic's result.
        PLACES.put("eiffel tower", address("Champ de Mars, Paris", 48.8584, 2.2945));
        speak(rf, mic_destination, "eiffel tower");
        waitFor(() -> text(rf, input_destination).equals("Champ de Mars, Paris"));
    }
}
