/*
 * Checks that the voice navigation screen turns a typed or spoken destination into a maps
 * navigation intent. The first test registers an activity in the maps package that handles the
 * google.navigation scheme, so the press resolves and starts it. The second test registers none,
 * so the same press shows an install toast instead. A blank destination gives its own toast and
 * starts nothing.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.voiceNavigation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognizerIntent;
import android.widget.EditText;

import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.HomeButtons;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceNavigationActivityTest {

    private static final String MAPS = "com.google.android.apps.maps";

    @Test
    public void typedDestinationNavigatesInMaps() throws Exception {
        // The component lives in the maps package, so an intent aimed at that package resolves
        // only through the filter added below.
        ComponentName maps = new ComponentName(MAPS, MAPS + ".Navigation");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(maps);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter carries the DEFAULT category along with the scheme, because an implicit VIEW
        // intent is matched only by filters that declare DEFAULT.
        filter.addDataScheme("google.navigation");
        packages.addIntentFilterForActivity(maps, filter);

        VoiceNavigationActivity voice = Robolectric.buildActivity(VoiceNavigationActivity.class,
                HomeButtons.open(R.id.btn_voice_navigation, VoiceNavigationActivity.class)).setup().get();
        ((EditText) voice.findViewById(R.id.destination_input)).setText("Eiffel Tower");
        voice.findViewById(R.id.navigate).performClick();
        Intent navigation = shadowOf(voice).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertEquals("google.navigation", navigation.getData().getScheme());
        // The destination follows q= in the scheme-specific part, which is read back decoded,
        // space included.
        assertEquals("q=Eiffel Tower", navigation.getData().getSchemeSpecificPart());
        assertEquals(MAPS, navigation.getPackage());
    }

    @Test
    public void spokenDestinationWithoutMapsThenEmpty() {
        VoiceNavigationActivity voice = Robolectric.buildActivity(VoiceNavigationActivity.class).setup().get();
        EditText destination = voice.findViewById(R.id.destination_input);
        // The mic button asks for speech recognition, and the result below is fed back as if one
        // phrase was heard.
        voice.findViewById(R.id.mic).performClick();
        Intent ask = shadowOf(voice).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList("Louvre Museum")));
        shadowOf(voice).receiveResult(ask, Activity.RESULT_OK, spoken);
        // The recognised phrase lands in the destination field.
        assertEquals("Louvre Museum", destination.getText().toString());

        voice.findViewById(R.id.navigate).performClick();
        // No maps activity is registered in this test, so navigating shows the install toast
        // instead of starting anything.
        assertEquals("Please install a Map Application First", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(voice).getNextStartedActivity());

        // Whitespace-only text must count as an empty destination.
        destination.setText("  ");
        voice.findViewById(R.id.navigate).performClick();
        assertEquals("Please enter destination", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(voice).getNextStartedActivity());
    }
}
