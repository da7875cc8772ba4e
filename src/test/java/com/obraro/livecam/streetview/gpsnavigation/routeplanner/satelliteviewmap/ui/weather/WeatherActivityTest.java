/*
 * Opens the weather screen and waits until its station text leaves the loading message, then
 * checks each field against the observation for the station nearest the preset MyLocation.
 * GeoNamesServer is started before each test. The second test makes the request fail and expects
 * the error message both in the station field and as a toast.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.weather;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.HomeButtons;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import standin.geonames.GeoNamesServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paris-Orly (LFPO) is the stand-in's station nearest central Paris: 17 °C, 59 %, 07 kn, few clouds. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @Before
    public void setUp() {
        GeoNamesServer.start();
    }

    private static String text(WeatherActivity weather, int id) {
        return ((TextView) weather.findViewById(id)).getText().toString();
    }

    private static void waitForStation(WeatherActivity weather) throws InterruptedException {
        // The wait gives up after ten seconds, so a request that never finishes fails the
        // assertions instead of blocking the run.
        long end = System.currentTimeMillis() + 10_000;
        while (text(weather, R.id.station_text).equals("Loading weather...") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Idling the main looper on each pass runs any UI update the request has posted;
            // sleeping alone would never let it show.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void nearestStationWeather() throws Exception {
        Intent intent = HomeButtons.open(R.id.btn_live_weather, WeatherActivity.class);
        // MyLocation is static and is set before the build, so the screen asks for weather at
        // these coordinates.
        MyLocation.latitude = 48.85341;
        MyLocation.longitude = 2.3488;
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
        waitForStation(weather);
        assertEquals("Paris-Orly", text(weather, R.id.station_text));
        assertEquals("17 °C", text(weather, R.id.temperature_text));
        assertEquals("59 %", text(weather, R.id.humidity_text));
        assertEquals("07 kn", text(weather, R.id.wind_text));
        assertEquals("few clouds", text(weather, R.id.clouds_text));
    }

    @Test
    public void networkFailureSaysSo() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 takes a free port, and closing it at once leaves a port with nothing
        // listening, so proxied connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
        }
        try {
            WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
            waitForStation(weather);
            // The failure text is a fixed prefix followed by the error's detail, and the same full
            // text must appear as the latest toast.
            assertTrue(text(weather, R.id.station_text).startsWith("Weather not available: "));
            assertEquals(text(weather, R.id.station_text), ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
