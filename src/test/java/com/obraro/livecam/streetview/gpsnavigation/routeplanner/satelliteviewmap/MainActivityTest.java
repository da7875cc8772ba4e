package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap;

import android.app.Dialog;
import android.content.*;
import android.location.*;
import android.view.*;
import android.widget.RatingBar;

import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.*;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;

import standin.geonames.GeoNamesServer;

import static android.Manifest.permission.*;
import static android.os.Looper.getMainLooper;
import static android.preference.PreferenceManager.getDefaultSharedPreferences;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 5: the home screen and its feature buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private static final String[][] FEATURES = {
            {"my_location", "Live_Earth_Map", "LIVE_EARTH_MAP"}, {"area_calculator", "AreaFinderActivity", "AREA_CALCULATOR"},
            {"live_weather", "WeatherActivity", "LIVE_WEATHER"}, {"traffic_status", "LiveTrafficActivity", "LIVE_TRAFFIC"},
            {"compass", "CompassActivity", "COMPASS"}, {"speed_meter", "SpeedActivity", "SPEEDOMETER"},
            {"voice_navigation", "VoiceNavigationActivity", "GPS_NAVIGATION"}, {"globe", "GlobeMainActivity", "WORLD_GLOBE"},
            {"route_finder", "RouteFinder", "ROUTE_FINDER"}, {"live_cams", "ActivityCategories", "LIVE_EARTH_CAM"},
            {"nearby_places", "NearbyPlacesActivity", "NEARBY_PLACES"}};
    private MainActivity main;

    @Before
    public void setUp() {
        GeoNamesServer.start();
        MainActivity.isDrawerOpen = true;
        MyLocation.latitude = MyLocation.longitude = 0.0;
        shadowOf(getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    private void home() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent tap(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String screen(Intent next) {
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private String tapFeature(String[] feature) {
        return screen(tap(main.getResources().getIdentifier("btn_" + feature[0], "id", main.getPackageName())));
    }

    private int shown(int id) {
        return main.findViewById(id).getVisibility();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private void assertRatings(RatingBar bar) {
        ShadowToast.reset();
        bar.setRating(4);
        assertEquals(STORE + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        bar.setRating(3);
        assertEquals("Thanks For Rating us", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void homeMenuLinksAndNativeAd() {
        SplashActivity splash = SplashActivityTest.start();
        SplashActivityTest.tickAndContinue(splash);
        idle();
        Premium premium = Robolectric.buildActivity(Premium.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        premium.findViewById(R.id.close_premium).performClick();
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class, shadowOf(premium).getNextStartedActivity()).create();
        main = started.get();
        assertEquals(View.VISIBLE, shown(R.id.native_container));
        started.start().postCreate(null).resume().visible();
        assertEquals(View.GONE, shown(R.id.native_container));

        tap(R.id.btn_menu);
        assertEquals(View.GONE, shown(R.id.side_menu_layout));
        home();
        assertEquals(View.GONE, shown(R.id.side_menu_layout));
        tap(R.id.btn_menu);
        assertEquals(View.VISIBLE, shown(R.id.side_menu_layout));

        Intent share = tap(R.id.share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE + main.getPackageName()));
        Intent page = tap(R.id.share_page);
        assertEquals("Share_Location", screen(page));
        assertEquals("0.0,0.0", page.getDoubleExtra("lat", 1) + "," + page.getDoubleExtra("lng", 1));
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", tap(R.id.more).getDataString());
        assertEquals("PrivacyPolicy", screen(tap(R.id.privacy)));
        assertEquals("Premium", screen(tap(R.id.premium)));
        assertEquals("Premium", screen(tap(R.id.no_ads)));
    }

    @Test
    public void exitDialogRatesDismissesAndExits() {
        home();
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());

        tap(R.id.btn_rate_us);
        exit = ShadowDialog.getLatestDialog();
        assertRatings(exit.findViewById(R.id.exit_rating_bar));
        exit.findViewById(R.id.yes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateButtonsOpenRatingDialog() {
        home();
        for (int id : new int[]{R.id.rate, R.id.rate_us}) {
            tap(id);
            Dialog rate = ShadowDialog.getLatestDialog();
            assertRatings((RatingBar) ((ViewGroup) ((ViewGroup) rate.findViewById(R.id.custom)).getChildAt(0)).getChildAt(0));
            assertFalse(rate.isShowing());
        }
    }

    @Test
    public void withoutPermissionTheAppAsksFirst() {
        shadowOf(getApplication()).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        for (int id : new int[]{R.id.allow, R.id.close_permission_dialog}) {
            home();
            Dialog ask = ShadowDialog.getLatestDialog();
            ask.findViewById(id).performClick();
            assertFalse(ask.isShowing());
            assertEquals(id == R.id.allow ? "TedPermissionActivity" : null, screen(shadowOf(main).getNextStartedActivity()));
        }
    }

    @Test
    public void locationFixThenGeoNamesLookup() throws Exception {
        LocationManager lm = getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        home();
        assertNull(ShadowDialog.getLatestDialog());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        shadowOf(lm).simulateLocation(fix);
        idle();
        assertEquals("48.8566,2.3522", MyLocation.latitude + "," + MyLocation.longitude);

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (long end = System.currentTimeMillis() + 10_000; ShadowLog.getLogsForTag("GEO_NAMES_TAG").stream()
                .noneMatch(log -> log.msg.startsWith("search results: ")); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
            idle();
        }
    }

    @Test
    public void featureButtonsOpenScreensThroughFailedInterstitial() {
        home();
        for (String[] feature : FEATURES) {
            assertNull(tapFeature(feature));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            idle();
            assertEquals(feature[1], screen(shadowOf(main).getNextStartedActivity()));
        }
    }

    @Test
    public void featureButtonsSkipInterstitialWhenOffOrPaid() {
        home();
        SharedPreferences.Editor prefs = getDefaultSharedPreferences(main).edit();
        for (String[] feature : FEATURES) prefs.putString(feature[2] + "_INTERSTITIAL_STATUS", "off");
        prefs.apply();
        for (String[] feature : FEATURES) assertEquals(feature[1], tapFeature(feature));
        prefs.clear().apply();
        BillingUtils.setBillingTrue(main);
        for (String[] feature : FEATURES) assertEquals(feature[1], tapFeature(feature));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
