/*
 * Checks that map taps on AreaFinderActivity add markers and show the enclosed area, that clear
 * resets both, and that the static area function gives the same result whichever way the points
 * are ordered. The map arrives asynchronously from the fragment, so the looper is idled until the
 * callback stores it in the one-element array.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.areaFinder;

import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.HomeButtons;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AreaFinderActivityTest {

    @Test
    public void mapTapsEncloseArea() {
        AreaFinderActivity finder = Robolectric.buildActivity(AreaFinderActivity.class,
                HomeButtons.open(R.id.btn_area_calculator, AreaFinderActivity.class)).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) finder.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        TextView area = finder.findViewById(R.id.area_text);

        map[0].click(new LatLng(0, 0));
        map[0].click(new LatLng(0, 0.001));
        // Two points enclose nothing, so the area stays 0.
        assertEquals("Area: 0 m²", area.getText().toString());
        map[0].click(new LatLng(0.001, 0.001));
        map[0].click(new LatLng(0.001, 0));
        assertEquals(4, map[0].getMarkers().size());
        // A 0.001° square at the equator is about 111.19 m a side, and 111.19 squared is about
        // 12,364 m², shown with a grouping comma.
        assertEquals("Area: 12,364 m²", area.getText().toString());

        finder.findViewById(R.id.clear).performClick();
        assertEquals(0, map[0].getMarkers().size());
        assertEquals("Area: 0 m²", area.getText().toString());
        // After clear, a new tap starts a fresh polygon with a single marker.
        map[0].click(new LatLng(0, 0));
        assertEquals(1, map[0].getMarkers().size());
    }

    @Test
    public void areaOfDegreeSquareEitherWay() {
        LatLng a = new LatLng(60, 0), b = new LatLng(60, 1), c = new LatLng(61, 1), d = new LatLng(61, 0);
        // Clockwise and counter-clockwise orders give the same positive area within 1000 m², so
        // the direction of winding does not change the result.
        assertEquals(6.0884183e9, AreaFinderActivity.area(Arrays.asList(a, b, c, d)), 1e3);
        assertEquals(6.0884183e9, AreaFinderActivity.area(Arrays.asList(d, c, b, a)), 1e3);
    }
}
