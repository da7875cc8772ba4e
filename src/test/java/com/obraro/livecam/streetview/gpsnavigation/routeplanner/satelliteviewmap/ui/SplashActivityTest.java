/*
 * Checks the splash consent card, the remote config values it stores, where it goes next (Premium
 * or MainActivity), the privacy policy page and the permission screen. start and tickAndContinue
 * are public so PremiumTest can reuse them to reach the premium screen. start builds the splash
 * and runs its queued main-looper work; tickAndContinue ticks the consent box and presses
 * continue. assertCard ties the card to the progress indicator: the progress shows exactly when
 * the card is hidden. Some tests set the paid state with BillingUtils to check the paid path.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui;

import android.content.*;
import android.content.res.XmlResourceParser;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.*;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.BillingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static android.preference.PreferenceManager.getDefaultSharedPreferences;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.xmlpull.v1.XmlPullParser.*;

/** Jobs 1, 2 and 6: splash, privacy policy and permission screens. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    public static SplashActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return splash;
    }

    public static Intent tickAndContinue(SplashActivity s) {
        s.findViewById(R.id.checkbox).performClick();
        s.findViewById(R.id.continue_btn).performClick();
        // Returns whatever started right away; the first test expects null because the next screen
        // only starts after the looper runs.
        return shadowOf(s).getNextStartedActivity();
    }

    private static void assertCard(SplashActivity s, int card) {
        assertEquals(card, s.findViewById(R.id.privacy_layout).getVisibility());
        assertEquals(card == View.GONE, s.findViewById(R.id.progress_splash).getVisibility() == View.VISIBLE);
    }

    @Test
    public void consentCardThenPremium() {
        SplashActivity splash = start();
        assertCard(splash, View.VISIBLE);
        splash.findViewById(R.id.continue_btn).performClick();
        assertEquals("Please accept Privacy Policy to continue", ShadowToast.getTextOfLatestToast());

        // Nothing starts on the click itself; Premium starts once queued work runs, with
        // isFromSplash set.
        assertNull(tickAndContinue(splash));
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Premium.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromSplash", false));
    }

    @Test
    public void everyRemoteValueStoredAndTopicSubscribed() throws Exception {
        SplashActivity splash = start();
        SharedPreferences prefs = getDefaultSharedPreferences(splash);
        XmlResourceParser xml = splash.getResources().getXml(R.xml.remote_config_file);
        String tag = null, key = null;
        int values = 0;
        // Walks the remote config defaults XML. Text is a key or a value depending on the
        // enclosing tag, and each value is compared with the stored preference under the last key
        // read.
        for (int e = xml.getEventType(); e != END_DOCUMENT; e = xml.next()) {
            // Any event other than a start tag clears the current tag, so whitespace text after an
            // end tag is ignored.
            if (e != TEXT) tag = e == START_TAG ? xml.getName() : null;
            else if ("key".equals(tag)) key = xml.getText().trim();
            else if ("value".equals(tag)) {
                values++;
                assertEquals(key, xml.getText(), prefs.getString(key, null));
            }
        }
        // The count makes sure the loop really compared something: the XML holds 36 values.
        assertEquals(36, values);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("all"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void consentCardWithoutNativeAd() throws Exception {
        // activated is a private field, so reflection is used to write an empty splash native ad
        // id before the splash starts.
        Field activated = FirebaseRemoteConfig.class.getDeclaredField("activated");
        activated.setAccessible(true);
        ((Map<String, String>) activated.get(FirebaseRemoteConfig.getInstance())).put("ADMOB_SPLASH_NATIVE_ID_NEW", "");
        SplashActivity noAd = start();
        // With no ad id, the card appears after 7000 ms: at 6900 ms the progress still shows, and
        // 100 ms more reveals the card.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(6900));
        assertCard(noAd, View.GONE);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertCard(noAd, View.VISIBLE);

        // A paid user sees the card at once, with the title shown.
        BillingUtils.setBillingTrue(noAd);
        SplashActivity paid = start();
        assertCard(paid, View.VISIBLE);
        assertEquals(View.VISIBLE, paid.findViewById(R.id.title_layout).getVisibility());
    }

    @Test
    public void continueSkipsInterstitialWhenPaidOrSwitchedOff() {
        SplashActivity splash = start();
        // With the interstitial switched off, continue goes straight to Premium without waiting on
        // the looper.
        getDefaultSharedPreferences(splash).edit().putString("SPLASH_INTERSTITIAL_STATUS", "off").apply();
        assertEquals(Premium.class.getName(), tickAndContinue(splash).getComponent().getClassName());

        // Once paid, continue skips Premium and opens MainActivity; the box is still ticked from
        // the step above.
        BillingUtils.setBillingTrue(splash);
        splash.findViewById(R.id.continue_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyTextShowsBundledPolicy() throws Exception {
        SplashActivity splash = start();
        splash.findViewById(R.id.privacy_text).performClick();
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        WebView web = policy.findViewById(R.id.webview);
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
        // Reads the bundled asset itself to check its contents, not just the URL that was loaded.
        assertTrue(new String(policy.getAssets().open("privacy.html").readAllBytes()).contains("keeps only the places you choose to save"));
    }

    @Test
    public void permissionScreenShowsItsLayout() {
        ViewGroup content = Robolectric.buildActivity(PermissionActivity.class).setup().get().findViewById(android.R.id.content);
        // The title text is the first child of the first child of the content view.
        assertEquals("Location Permission", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
