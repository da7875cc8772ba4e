/*
 * Checks, under Robolectric, that the globe screen opened through the home screen's globe button
 * puts exactly one view into its globe container. That view must be a WorldWindow whose first
 * layer is a BackgroundLayer, and pressing back must finish the activity.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.globe;

import android.widget.FrameLayout;

import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.HomeButtons;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gov.nasa.worldwind.WorldWindow;
import gov.nasa.worldwind.layer.BackgroundLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GlobeMainActivityTest {

    @Test
    public void globeFromHomeThenBack() {
        GlobeMainActivity globe = Robolectric.buildActivity(GlobeMainActivity.class,
                HomeButtons.open(R.id.btn_globe, GlobeMainActivity.class)).setup().get();
        FrameLayout container = globe.findViewById(R.id.globe_container);
        assertEquals(1, container.getChildCount());
        // Only the first layer in iteration order is checked; the cast throws ClassCastException
        // if the single child is not a WorldWindow.
        assertTrue(((WorldWindow) container.getChildAt(0)).getLayers().iterator().next() instanceof BackgroundLayer);

        globe.findViewById(R.id.back).performClick();
        assertTrue(globe.isFinishing());
    }
}
