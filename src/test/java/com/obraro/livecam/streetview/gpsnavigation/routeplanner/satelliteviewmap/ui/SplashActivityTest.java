package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void consentCardThenPremium() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.privacy_layout).getVisibility());
        assertEquals("on", PreferenceManager.getDefaultSharedPreferences(splash).getString("COMPASS_INTERSTITIAL_STATUS", null));

        splash.findViewById(R.id.continue_btn).performClick();
        assertEquals("Please accept Privacy Policy to continue", ShadowToast.getTextOfLatestToast());

        splash.findViewById(R.id.checkbox).performClick();
        splash.findViewById(R.id.continue_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Premium.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromSplash", false));
    }
}
