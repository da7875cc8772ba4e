/*
 * Drives the premium screen reached through the real splash flow and checks its buttons and its
 * billing path. Each test starts in openFromSplash, which passes the consent card and builds
 * Premium from the intent the splash started, so the isFromSplash extra is present. Purchase state
 * is read two ways: through PowerPreference's "purchased" flag and through BillingUtils. A
 * finished purchase is simulated by pulling the private listener out of the shared InAppBilling
 * connector with reflection and calling it directly.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.*;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.BillingUtils;
import com.preference.PowerPreference;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import games.moisoni.google_iab.*;
import games.moisoni.google_iab.models.PurchaseInfo;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the premium screen and the billing it asks. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private Premium premium;

    @Before
    public void openFromSplash() {
        SplashActivity splash = SplashActivityTest.start();
        SplashActivityTest.tickAndContinue(splash);
        // The splash starts Premium only after its queued main-looper work runs, so the looper is
        // idled before the next started activity is read.
        shadowOf(getMainLooper()).idle();
        premium = Robolectric.buildActivity(Premium.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /**
     * Clicks the view and returns the class name of the activity that click started, or null if
     * none started. Each call consumes the next started intent, so a later call only sees newer
     * starts.
     */
    private static String tap(Premium p, int id) {
        p.findViewById(id).performClick();
        Intent next = shadowOf(p).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void closeOpensHomeAndUpgradeStaysUnpaid() {
        tap(premium, R.id.upgrade);
        // The default here is true, so the assertion passes only if the flag was actually written
        // as false: tapping upgrade without a purchase must not mark the app paid.
        assertFalse(PowerPreference.getDefaultFile().getBoolean("purchased", true));
        assertFalse(BillingUtils.getBillingStatus(premium));
        assertEquals(MainActivity.class.getName(), tap(premium, R.id.close_premium));
        assertTrue(premium.isFinishing());
    }

    @Test
    public void continueOpensHomeOnlyFromSplash() {
        assertEquals(MainActivity.class.getName(), tap(premium, R.id.continue_with_ads));
        for (int id : new int[]{R.id.close_premium, R.id.continue_with_ads}) {
            // Built without an intent, so isFromSplash is absent; in that case both buttons only
            // finish the activity and start nothing.
            Premium other = Robolectric.buildActivity(Premium.class).setup().get();
            assertNull(tap(other, id));
            assertTrue(other.isFinishing());
        }
    }

    @Test
    public void missingOrUnreadyConnectorToasts() {
        // Two separate cases give two different toasts: no connector at all, and a new connector
        // that has not finished connecting.
        InAppBilling.Companion.setBillingConnector(null);
        tap(premium, R.id.upgrade);
        assertEquals("Billing service is not ready yet, please try again after a while.", ShadowToast.getTextOfLatestToast());
        InAppBilling.Companion.setBillingConnector(new BillingConnector(premium, "key"));
        tap(premium, R.id.upgrade);
        assertEquals("Billing service is not ready to initiate purchase process.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseRestartsWithoutPremiumIcons() throws Exception {
        // Tapping upgrade first makes sure a connector exists whose listener can be called.
        tap(premium, R.id.upgrade);
        // The listener field is private, so reflection reads it and reports a purchase of the
        // configured product key as if billing had returned one.
        Field field = BillingConnector.class.getDeclaredField("listener");
        field.setAccessible(true);
        ((BillingEventListener) field.get(InAppBilling.Companion.getBillingConnector()))
                .onProductsPurchased(List.of(new PurchaseInfo(premium.getString(R.string.product_key))));
        assertTrue(PowerPreference.getDefaultFile().getBoolean("purchased", false));
        assertTrue(BillingUtils.getBillingStatus(premium));
        assertEquals("Restarting App...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.warning)).getText().toString());

        // The restart is posted with a 3000 ms delay: nothing has started at 2900 ms, and the last
        // 100 ms releases it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(premium).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent restart = shadowOf(premium).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());

        // MainActivity needs fine location granted before it is created. Once the app is paid, its
        // premium, no-ads and native-ad views must all be hidden.
        shadowOf(premium.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).create().get();
        for (int id : new int[]{R.id.premium, R.id.no_ads, R.id.native_container})
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
    }
}
