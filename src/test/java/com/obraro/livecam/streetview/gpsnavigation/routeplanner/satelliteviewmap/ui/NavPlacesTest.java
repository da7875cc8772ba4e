/*
 * Tests Nav_Places, the place search screen that returns a picked place to its caller. Text typed
 * into its search field queries the GeoNames server, and the answer fills a RecyclerView. Tapping
 * a row or the fallback search button finishes the screen with latitude, longitude and name as
 * string extras. setUp starts the default server, turns reverse geocoding off and builds a fresh
 * screen. Tests that need special replies go through withGeoNames, which points the JVM's HTTP
 * proxy at a local HttpServer and restores it afterwards; the client's connection pool is emptied
 * whenever the proxy changes.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gpsnavigation.networking.API_Callback;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.*;

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import standin.geonames.GeoNamesServer;

import static android.app.Activity.RESULT_OK;
import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R.id.*;
import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.MapHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: Nav_Places. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapHelpers.Geo.class)
public class NavPlacesTest {
    /**
     * Rebuilt by tests that need the screen started with a particular intent or a fresh state.
     */
    private Nav_Places places;

    @Before
    public void setUp() {
        GeoNamesServer.start();
        // Reverse lookups now return nothing, and PLACES is emptied before tests add to it.
        geocodeTo(null);
        places = Robolectric.buildActivity(Nav_Places.class).setup().get();
    }

    @Test
    public void searchFieldOpensNavPlacesWhichReturnsTheTappedRow() {
        Live_Earth_Map lem = openLiveEarthMap();
        click(lem, search_tv);
        IntentForResult req = shadowOf(lem).getNextStartedActivityForResult();
        // Built from the intent Live_Earth_Map started, so the screen receives the same extras it
        // gets from the map.
        places = Robolectric.buildActivity(Nav_Places.class, req.intent).setup().get();
        RecyclerView rv = type("Paris");
        // The server's answer for this text yields two rows.
        waitFor(() -> rv.getChildCount() == 2);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // Row text is the place name followed by " ," and further place details.
        assertTrue(((TextView) row.findViewById(tv_place)).getText().toString().startsWith("Paris ,"));
        // Tapping a row finishes the screen with RESULT_OK and that row's place.
        row.findViewById(placeClick).performClick();

        assertTrue(places.isFinishing());
        assertEquals(RESULT_OK, shadowOf(places).getResultCode());
        // The coordinates come back as strings, and the name as the full formatted place string.
        assertEquals("48.85341 2.3488 Paris, city, village,..., France", result(shadowOf(places).getResultIntent()));
    }

    @Test
    public void noResultShowsSearchButtonWhichFallsBackToGeocoder() {
        // Geo matches this exact text, so the fallback search finds it.
        PLACES.put("221b Baker Street", address("221B Baker St, London", 51.5237, -0.1585));
        RecyclerView rv = type("221b Baker Street");
        // No rows come back for this text, so the screen shows the search button.
        waitFor(() -> places.findViewById(searchBtn).getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getAdapter().getItemCount());
        // The button geocodes the typed text and returns the result the way a picked row would be
        // returned.
        click(places, searchBtn);
        assertEquals(RESULT_OK, shadowOf(places).getResultCode());
        assertEquals("51.5237 -0.1585 221B Baker St, London", result(shadowOf(places).getResultIntent()));

        // A fresh screen for a text Geo has no answer for.
        places = Robolectric.buildActivity(Nav_Places.class).setup().get();
        type("Atlantis");
        waitFor(() -> places.findViewById(searchBtn).getVisibility() == View.VISIBLE);
        click(places, searchBtn);
        assertEquals("Please try another keyword ...", ShadowToast.getTextOfLatestToast());
        // After the failed fallback the screen stays open for another try.
        assertFalse(places.isFinishing());
    }

    @Test
    public void networkFailureShowsSearchButton() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Port 0 takes a free port, which is released when the socket closes, leaving the proxy
        // pointed at a port nothing listens on.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
        }
        try {
            // else a pooled connection to the stand-in is reused
            ((OkHttpClient) API_Callback.INSTANCE.getClient().callFactory()).connectionPool().evictAll();
            RecyclerView rv = type("Paris");
            waitFor(() -> places.findViewById(searchBtn).getVisibility() == View.VISIBLE);
            // A failed request leaves the list without an adapter.
            assertNull(rv.getAdapter());
        } finally {
            // Restored even if an assertion fails, so later tests reach the server.
            System.setProperty("http.proxyPort", port);
        }
    }

    /** GeoNames answers an unknown account with a status instead of rows: one retry, then the search button. */
    @Test
    public void statusReplyIsRetriedOnceThenShowsSearchButton() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        withGeoNames(exchange -> {
            requests.incrementAndGet();
            // Every request gets a status object instead of rows.
            reply(exchange, "{\"status\":{\"message\":\"user does not exist.\",\"value\":10}}");
        }, () -> {
            type("Paris");
            waitFor(() -> places.findViewById(searchBtn).getVisibility() == View.VISIBLE);
            // The first request plus exactly one retry.
            assertEquals(2, requests.get());
        });
    }

    /** The answer for earlier text, arriving after the latest text's, leaves the latest rows. */
    @Test
    public void lateAnswerForEarlierTextIsIgnored() throws Exception {
        CountDownLatch late = new CountDownLatch(1);
        withGeoNames(exchange -> {
            // Pulls the q parameter out of the raw query string.
            String q = exchange.getRequestURI().getQuery().replaceAll(".*q=([^&]*).*", "$1");
            // Only "Par" blocks, by exact match, so its answer arrives after the one for "Paris".
            if (q.equals("Par")) try { late.await(); } catch (InterruptedException e) { }
            // Each answer holds one row named after its query.
            reply(exchange, "{\"geonames\":[{\"name\":\"" + q + "\"}]}");
        }, () -> {
            type("Par");
            RecyclerView rv = type("Paris");
            // Rows from the "Paris" answer are showing.
            waitFor(() -> rv.getChildCount() == 1);
            RecyclerView.Adapter<?> paris = rv.getAdapter();
            // Releases the earlier request's reply.
            late.countDown();
            // Two "onResponse code" log lines mean both replies have been handled, the late one
            // included.
            waitFor(() -> ShadowLog.getLogsForTag("response").stream().filter(l -> l.msg.startsWith("onResponse code")).count() == 2);
            // Same adapter object, so the late reply did not replace the rows.
            assertSame(paris, rv.getAdapter());
        });
    }

    /** Runs the steps with the JVM's proxy pointed at a GeoNames server answering with the handler. */
    private static void withGeoNames(HttpHandler handler, Runnable steps) throws Exception {
        // Loopback with port 0 picks a free port; a backlog of 0 uses the system default.
        HttpServer geoNames = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets one handler block, as the late-answer test's does, without stalling
        // the other requests.
        geoNames.setExecutor(Executors.newCachedThreadPool());
        geoNames.createContext("/", handler);
        geoNames.start();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", Integer.toString(geoNames.getAddress().getPort()));
        // Emptying the pool here too means no connection opened under the previous proxy port is
        // reused.
        try {
            ((OkHttpClient) API_Callback.INSTANCE.getClient().callFactory()).connectionPool().evictAll();
            steps.run();
        } finally {
            System.setProperty("http.proxyPort", port);
            // stop(0) closes at once without waiting for open exchanges.
            geoNames.stop(0);
        }
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        // Bytes come from the default charset, and the declared length matches exactly what is
        // written.
        byte[] body = json.getBytes();
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        // Closing ends the exchange so the client sees a complete reply.
        exchange.close();
    }

    private RecyclerView type(String text) {
        ((EditText) places.findViewById(searchView)).setText(text);
        // Setting the text is what starts the search; the list is returned so callers can poll it.
        return places.findViewById(rv_places);
    }

    private static String result(Intent data) {
        // Joins latitude, longitude and name with spaces so one comparison checks all three.
        return data.getStringExtra("latitude") + " " + data.getStringExtra("longitude") + " " + data.getStringExtra("placeName");
    }
}
