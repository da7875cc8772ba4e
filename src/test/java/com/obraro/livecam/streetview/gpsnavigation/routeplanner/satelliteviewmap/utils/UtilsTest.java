/*
 * Robolectric tests for the app's ad helpers, dialogs, address database, location helper,
 * constants and billing flag, each run on a PermissionActivity built through setup. The ad SDK
 * classes on this classpath answer every interstitial and native load with a posted no-fill
 * failure, so the tests check that navigation still happens. The main looper is paused: posted and
 * delayed work runs only when idleFor advances its clock. Listener calls append words to heard.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.location.*;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.PermissionActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.function.BiConsumer;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 25-27: AdsUtils, All_Dialogs, DbHelper, MyLocation, MyConstants and BillingUtils. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * The screen every ad helper should lead to; tests match it by its action, "next".
     */
    private final Intent next = new Intent("next");
    /**
     * Log of listener calls, one word and a space each, so heard("error error ") checks both count
     * and order.
     */
    private final StringBuilder heard = new StringBuilder();
    private final AdListener ads = new AdListener() {
        @Override public void onAdLoaded() { heard.append("loaded "); }
        @Override public void onAdError() { heard.append("error "); }
    };
    /**
     * Kotlin companion holding the dialog helpers; its two-argument methods fit
     * BiConsumer<Context, Activity> as method references.
     */
    private final All_Dialogs.Companion dialogs = All_Dialogs.Companion;
    private Activity activity;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        // The statics reset below outlive a test in the same JVM, so each is cleared before the
        // next test reads it.
        fresh();
        AdsUtils.preLoadedInterstitial = null;
        MyConstants.Companion.setActivityRestartCheckAfterGpsEnabled(false);
        MyLocation.latitude = MyLocation.longitude = 0.0;
        // Granted on the application, so activities built later by fresh() share it.
        shadowOf(activity.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        locations = shadowOf(activity.getSystemService(LocationManager.class));
    }

    /**
     * Builds a new PermissionActivity through setup and makes it current, so a test can finish one
     * screen and check the next on a clean one.
     */
    private Activity fresh() {
        return activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
    }

    /**
     * Robolectric removes the intent it returns, so a second call gives the next started intent or
     * null.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Advances the paused main looper by ms and runs whatever falls due; idleFor(0) runs only
     * tasks already due.
     */
    private static void idleFor(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void heard(String expected) {
        assertEquals(expected, heard.toString());
    }

    /**
     * Clicks the view in the most recent dialog and requires that the click also dismissed it.
     */
    private void tap(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * restarted true needs the next started intent to filterEquals the activity's own intent, i.e.
     * the screen relaunched itself; with nothing started, filterEquals(null) is false.
     */
    private void assertFinished(boolean restarted) {
        assertTrue(activity.isFinishing());
        assertEquals(restarted, activity.getIntent().filterEquals(started()));
    }

    private void assertButton(BiConsumer<Context, Activity> show, int button, boolean restarts) {
        show.accept(fresh(), activity);
        tap(button);
        assertFinished(restarts);
    }

    /**
     * Longitude is the negated latitude so fix() shows both, e.g. at(p, 10, 1) reads "10.0,-10.0";
     * time is what the fallback compares.
     */
    private static Location at(String provider, double lat, long time) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(-lat);
        location.setTime(time);
        return location;
    }

    private void enable(boolean on) {
        locations.setProviderEnabled(GPS_PROVIDER, on);
        locations.setProviderEnabled(NETWORK_PROVIDER, on);
    }

    /**
     * Plain double concatenation, e.g. 40.0 and -40.0 give "40.0,-40.0".
     */
    private static String fix() {
        return MyLocation.latitude + "," + MyLocation.longitude;
    }

    @Test
    public void adsWithoutFillStillNavigate() {
        LinearLayout banner = new LinearLayout(activity);
        AdsUtils.loadAdmobBannerAd(banner, activity, "banner");
        // The banner view is added at once; the ad never fills it.
        assertTrue(banner.getChildAt(0) instanceof AdView);

        AdsUtils.loadAdmobInterstitialAd(false, next, ads, activity, "inter");
        // A loading dialog shows and nothing starts until the posted no-fill failure runs at
        // idleFor(0), which starts next and closes the dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(started());
        idleFor(0);
        assertEquals("next", started().getAction());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        AdsUtils.preLoadAdmobInterstitialAd(ads, activity, "pre");
        idleFor(0);
        // The failed preload leaves nothing cached, so the show below starts next at once.
        assertNull(AdsUtils.preLoadedInterstitial);
        AdsUtils.showAdmobInterstitialAd(false, next, ads, activity);
        assertEquals("next", started().getAction());

        RelativeLayout frame = new RelativeLayout(activity);
        frame.setVisibility(View.GONE);
        AdsUtils.loadAdmobNativeAd(frame, ads, activity, "native", "high");
        // The frame is shown while the native ad loads and hidden again when it fails.
        assertEquals(View.VISIBLE, frame.getVisibility());
        idleFor(0);
        assertEquals(View.GONE, frame.getVisibility());
        // One onAdError per call that took the listener: load, preload, show and native.
        heard("error error error error ");
    }

    @Test
    public void dismissedInterstitialIsSpentBeforeTheListenerHears() {
        // Fake ad whose show fires shown then dismissed at once, so the listener can check the
        // cache state at dismissal.
        AdsUtils.preLoadedInterstitial = new InterstitialAd() {
            private FullScreenContentCallback callback;
            @Override public void setFullScreenContentCallback(FullScreenContentCallback c) { callback = c; }
            @Override public void show(Activity a) { callback.onAdShowedFullScreenContent(); callback.onAdDismissedFullScreenContent(); }
        };
        AdsUtils.showAdmobInterstitialAd(false, next, new AdListener() {
            @Override public void onAdLoaded() {}
            @Override public void onAdError() { heard.append(AdsUtils.preLoadedInterstitial == null ? "spent " : "cached "); }
        }, activity);
        // Gives any posted or delayed step up to one second to run.
        idleFor(1000);
        assertEquals("next", started().getAction());
        heard("spent ");
    }

    @Test
    public void interstitialsGoBackInsteadOfStarting() {
        // With true the helpers finish the screen instead of starting next; the second call needs
        // fresh() as the first screen is already finishing.
        AdsUtils.showAdmobInterstitialAd(true, next, ads, activity);
        assertFinished(false);
        AdsUtils.loadAdmobInterstitialAd(true, next, ads, fresh(), "inter");
        idleFor(0);
        assertFinished(false);
        heard("error error ");
    }

    @Test
    public void dialogButtonsCloseOrRestartTheScreen() {
        assertButton(dialogs::showInternetNoAvailableDialog, R.id.cancel, false);
        assertButton(dialogs::showInternetNoAvailableDialog, R.id.retry, true);
        assertButton(dialogs::failedToGetLocation, R.id.cancel, false);
        assertButton(dialogs::failedToGetLocation, R.id.try_again, true);
        assertButton(dialogs::showGpsNotEnabledDialog, R.id.cancel, false);
        // The enable button opens location settings and sets the restart flag, but leaves the
        // screen open.
        dialogs.showGpsNotEnabledDialog(fresh(), activity);
        tap(R.id.enable);
        assertTrue(MyConstants.Companion.getActivityRestartCheckAfterGpsEnabled());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void dialogsAnswerTheirListeners() {
        PermissionDialogClickListener permission = new PermissionDialogClickListener() {
            @Override public void onAllowdClicked() { heard.append("allow "); }
            @Override public void onDenyedClicked() { heard.append("deny "); }
        };
        dialogs.showLocationPermissionDialog(activity, activity, permission);
        tap(R.id.allow);
        dialogs.showLocationPermissionDialog(activity, activity, permission);
        tap(R.id.close_permission_dialog);
        heard("allow deny ");

        // Timeline: the ad callback fires between 1400 and 1500 ms after showing, and the refresh
        // callback between 2900 and 3100 ms after appRefreshDialog, which is shown at 1400.
        dialogs.showLoadingAdDialog(activity, activity, () -> heard.append("ad "));
        idleFor(1400);
        dialogs.appRefreshDialog(activity, () -> heard.append("refresh "));
        // The warning text is set as soon as the dialog shows.
        assertEquals("Restarting App...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.warning)).getText().toString());
        heard("allow deny ");
        idleFor(100);
        heard("allow deny ad ");
        idleFor(2800);
        heard("allow deny ad ");
        idleFor(200);
        heard("allow deny ad refresh ");
        dialogs.appRefreshDialog(activity, () -> heard.append("back"));
        // Back on the refresh dialog runs its callback once due tasks run, without waiting out the
        // delay.
        ShadowDialog.getLatestDialog().onBackPressed();
        idleFor(0);
        heard("allow deny ad refresh back");
    }

    @Test
    public void dbHelperSavesReadsAndDeletesByDateTime() {
        // Columns come back as name, date-time, latitude, longitude, city, all as strings.
        DbHelper db = new DbHelper(activity);
        db.insertAddress("Home", "01-01-2024 10:00:00", "33.6", "73.0", "Islamabad");
        db.insertAddress("Work", "02-01-2024 11:00:00", "24.8", "67.0", "Karachi");
        try (Cursor rows = db.getAddresses()) {
            assertEquals(2, rows.getCount());
            rows.moveToFirst();
            assertEquals("Home 01-01-2024 10:00:00 33.6 73.0 Islamabad", String.join(" ",
                    rows.getString(0), rows.getString(1), rows.getString(2), rows.getString(3), rows.getString(4)));
        }
        // Delete is keyed by the date-time string and returns the row count, so repeating it
        // removes 0.
        assertEquals(1, db.deleteAddress("01-01-2024 10:00:00"));
        assertEquals(0, db.deleteAddress("01-01-2024 10:00:00"));
        assertEquals(1, db.getAddresses().getCount());
    }

    @Test
    public void myLocationKeepsFirstFixFromEitherProvider() {
        enable(true);
        // Each pass uses a new MyLocation; whichever provider reports first sets the fix, later
        // fixes at 20 are ignored, and all update listeners are removed.
        for (String first : new String[]{GPS_PROVIDER, NETWORK_PROVIDER}) {
            assertTrue(new MyLocation().getLocation(activity));
            locations.simulateLocation(at(first, 10, 1));
            idleFor(0);
            locations.simulateLocation(at(GPS_PROVIDER, 20, 2));
            locations.simulateLocation(at(NETWORK_PROVIDER, 20, 2));
            idleFor(0);
            assertEquals("10.0,-10.0", fix());
            assertTrue(locations.getLocationUpdateListeners().isEmpty());
        }
        enable(false);
        // With both providers off, getLocation reports false.
        assertFalse(new MyLocation().getLocation(activity));
    }

    @Test
    public void myLocationFallbackTakesNewerLastKnownFixTiesToNetwork() throws Exception {
        enable(true);
        locations.setLastKnownLocation(GPS_PROVIDER, at(GPS_PROVIDER, 30, 1000));
        // Equal times of 1000 ms: the tie goes to the network fix, 40.
        locations.setLastKnownLocation(NETWORK_PROVIDER, at(NETWORK_PROVIDER, 40, 1000));
        MyLocation myLocation = new MyLocation();
        assertTrue(myLocation.getLocation(activity));
        // Polls the real clock for up to ten seconds, as the fallback fix does not arrive through
        // the main looper's simulated time.
        for (long end = System.currentTimeMillis() + 10_000; MyLocation.latitude != 40; Thread.sleep(20))
            assertTrue(System.currentTimeMillis() < end);
        assertEquals("40.0,-40.0", fix());

        // A newer GPS fix (2000 > 1000) now wins when the fallback task runs directly.
        locations.setLastKnownLocation(GPS_PROVIDER, at(GPS_PROVIDER, 50, 2000));
        myLocation.new GetLastLocation().run();
        assertEquals("50.0,-50.0", fix());
    }

    @Test
    public void constantsAndBilling() {
        var pin = MyConstants.Companion.getBitmapFromDrawable(activity, R.drawable.location_pin);
        var drawable = activity.getDrawable(R.drawable.location_pin);
        assertEquals(drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight(), pin.getWidth() + "x" + pin.getHeight());
        // Resource id 0 makes the conversion throw.
        assertThrows(Exception.class, () -> MyConstants.Companion.getBitmapFromDrawable(activity, 0));
        // Only the shape is checked: two, two and four digits, then a time.
        assertTrue(MyConstants.Companion.getcurrentDateAndTime().matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));

        // The billing flag starts false and reads true after setBillingTrue.
        assertFalse(BillingUtils.getBillingStatus(activity));
        BillingUtils.setBillingTrue(activity);
        assertTrue(BillingUtils.getBillingStatus(activity));
    }
}
