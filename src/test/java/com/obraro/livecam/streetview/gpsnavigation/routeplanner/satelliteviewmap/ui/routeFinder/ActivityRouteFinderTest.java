/*
 * Drives the route finder screen, started directly, with GeoNamesServer running before each test.
 * A map tap fills the source or destination field with an address, for example Baker Street for a
 * tap in London, and drops a marker. The find buttons then start a maps directions URL built from
 * tapped points, typed text or four typed coordinates. shown turns the visibility of the tab
 * indicators, the two input layouts and the map into one string, so each tab switch is a single
 * comparison.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.routeFinder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyLocation;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import standin.geonames.GeoNamesServer;

import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R.id.*;
import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.MapHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Opened directly: registered, but nothing in the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRouteFinderTest {
    private ActivityRouteFinder arf;
    private GoogleMap gm;

    @Before
    public void setUp() {
        GeoNamesServer.start();
        MyLocation.latitude = 33.72148;
        MyLocation.longitude = 73.04329;
        arf = Robolectric.buildActivity(ActivityRouteFinder.class).setup().get();
        gm = mapOf(arf);
    }

    private void type(int id, String s) {
        ((TextView) arf.findViewById(id)).setText(s);
    }

    private String route() {
        Intent i = shadowOf(arf).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    /** V per shown view of: map, coordinates, address indicators, the two layouts, then the map view. */
    private String shown() {
        StringBuilder s = new StringBuilder();
        for (int id : new int[] {map_indicator, coordinates_indicator, address_indicator, map_coordinates_layout, address_layout})
            s.append(arf.findViewById(id).getVisibility() == View.VISIBLE ? 'V' : '-');
        // The map fragment's root view is appended last as the sixth character. For example V--V-V
        // means the map tab indicator, the map and coordinates layout and the map are shown.
        return s.append(arf.getSupportFragmentManager().findFragmentById(map).requireView().getVisibility() == View.VISIBLE ? 'V' : '-').toString();
    }

    @Test
    public void mapTapsFillAddressesAndFindRouteByPoints() {
        gm.click(new LatLng(51.5, -0.13));
        waitFor(() -> text(arf, input_source).equals("Baker Street, Greater London, London, England"));
        // Selecting the destination circle makes the next map tap fill the destination instead of
        // the source.
        click(arf, destination_circle);
        gm.click(new LatLng(35.7, 139.7));
        waitFor(() -> text(arf, input_destination).equals("Chuo-dori, Tokyo, Tokyo"));
        assertEquals(2, gm.getMarkers().size());
        click(arf, find_route_map);
        // Routing by points puts the tapped coordinates, not the addresses looked up for them,
        // into saddr and daddr.
        assertEquals("http://maps.google.com/maps?saddr=51.5,-0.13&daddr=35.7,139.7", route());
    }

    @Test
    public void tapAfterAFailedLookupSendsAgain() {
        String port = System.getProperty("http.proxyPort");
        // Pointing the HTTP proxy at port 1 makes the lookup fail, which raises the error toast;
        // finally restores the old port before the retry.
        System.setProperty("http.proxyPort", "1");
        try {
            gm.click(new LatLng(51.5, -0.13));
            waitFor(() -> "Something went wrong while fetching location details".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // Tapping the same point again must send a new request rather than be skipped after the
        // failure.
        gm.click(new LatLng(51.5, -0.13));
        waitFor(() -> text(arf, input_source).equals("Baker Street, Greater London, London, England"));
    }

    @Test
    public void locationIconsWithoutAFixSaySo() {
        // Both icons need a current location, and without one each shows the same toast.
        for (int id : new int[] {source_pin, source_lat_lng_img}) {
            ShadowToast.reset();
            click(arf, id);
            assertEquals("Failed to get current location", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void tabsAndCoordinatesTabRoutesByTypedText() {
        assertEquals("V--V-V", shown());
        click(arf, destination_circle);
        gm.click(new LatLng(35.7, 139.7));
        waitFor(() -> !text(arf, input_destination).isEmpty());
        click(arf, coordinates_selector);
        // On the coordinates tab the map is hidden while the same text layout stays shown.
        assertEquals("-V-V--", shown());
        click(arf, find_route_map);
        // The source is still empty here, because the map tap filled only the destination.
        assertEquals("Please enter source", ShadowToast.getTextOfLatestToast());
        type(input_source, "Islamabad");
        type(input_destination, "");
        click(arf, find_route_map);
        assertEquals("Please enter destination", ShadowToast.getTextOfLatestToast());
        // Neither empty-field case starts an activity.
        assertNull(shadowOf(arf).getNextStartedActivity());
        type(input_destination, "Lahore");
        click(arf, find_route_map);
        // Typed text goes into the URL as written, so this route is by place names.
        assertEquals("http://maps.google.com/maps?saddr=Islamabad&daddr=Lahore", route());

        click(arf, address_selector);
        assertEquals("--V-V-", shown());
        click(arf, map_selector);
        assertEquals("V--V-V", shown());
    }

    @Test
    public void findRouteByTheFourCoordinateFields() {
        click(arf, address_selector);
        click(arf, find_route_address);
        // Any empty field among the four coordinate fields gives this toast.
        assertEquals("Kindly fill all columns", ShadowToast.getTextOfLatestToast());
        type(input_source_lat, "33.7");
        type(input_source_lng, "73.0");
        type(input_destination_lat, "31.5");
        // Clearing the toast log ensures the next assertion sees a new toast, not the one left
        // from the first press.
        ShadowToast.reset();
        click(arf, find_route_address);
        assertEquals("Kindly fill all columns", ShadowToast.getTextOfLatestToast());
        // With three of the four fields filled, the press still starts nothing.
        assertNull(shadowOf(arf).getNextStartedActivity());
        type(input_destination_lng, "74.3");
        click(arf, find_route_address);
        assertEquals("http://maps.google.com/maps?saddr=33.7,73.0&daddr=31.5,74.3", route());
        type(input_destination_lng, "east");
        click(arf, find_route_address);
        // A non-numeric longitude starts no route.
        assertNull(shadowOf(arf).getNextStartedActivity());
    }
}
