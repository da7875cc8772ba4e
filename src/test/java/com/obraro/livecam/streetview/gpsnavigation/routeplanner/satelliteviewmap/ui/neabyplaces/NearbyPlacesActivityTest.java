/*
 * Opens the nearby-places grid from the home button before each test, then checks that tapping a
 * category shows a dialog. Continuing from that dialog starts a maps search for the category name,
 * or shows a toast when no activity can handle the search; cancelling only closes the dialog. tap
 * returns the dialog so each test can press its buttons.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.neabyplaces;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.HomeButtons;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyPlacesActivityTest {

    private NearbyPlacesActivity nearby;
    private RecyclerView grid;

    @Before
    public void openFromHome() {
        nearby = Robolectric.buildActivity(NearbyPlacesActivity.class,
                HomeButtons.open(R.id.btn_nearby_places, NearbyPlacesActivity.class)).setup().get();
        grid = nearby.findViewById(R.id.nearby_rv);
        // Runs pending main-looper work so the grid has laid out its rows before view holders are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog tap(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // laid-out positions can be tapped.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void categoryTapSearchesInMaps() {
        assertEquals(23, grid.getAdapter().getItemCount());
        TextView first = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nearby_text);
        assertEquals("Airport", first.getText().toString());

        Dialog dialog = tap(0);
        dialog.findViewById(R.id.continue_anyway).performClick();
        assertFalse(dialog.isShowing());
        Intent search = shadowOf(nearby).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // The search is a geo URI centred at 0,0 with the category name as its query, aimed at the
        // Google Maps package.
        assertEquals("geo:0,0?q=Airport", search.getDataString());
        assertEquals("com.google.android.apps.maps", search.getPackage());

        // With activity checking on, the maps intent no longer resolves, so the second continue
        // takes the no-app path and shows the toast.
        shadowOf(nearby.getApplication()).checkActivities(true);
        tap(0).findViewById(R.id.continue_anyway).performClick();
        assertEquals("Please install a Map Application First", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelOnlyDismisses() {
        Dialog dialog = tap(1);
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(nearby).getNextStartedActivity());
    }
}
