/*
 * Tests Show_Saved_Locations against rows written straight through DbHelper. It checks the
 * recycler list, its empty state, and each row's delete, share, copy and navigation buttons. setUp
 * inserts Work, and tests that need two rows add Home, which then appears at position 1 after
 * Work. Row views are found by adapter position, so only rows the RecyclerView has laid out can be
 * reached. Each delete clicks the row's button and then idles, after which both the table, read
 * with rows, and the list are checked.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui;

import android.app.Dialog;
import android.content.*;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.DbHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.List;

import static android.view.View.*;
import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R.id.*;
import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.MapHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: Show_Saved_Locations and Saved_Locations_Adapter. */
@RunWith(RobolectricTestRunner.class)
public class ShowSavedLocationsTest {
    /**
     * Work's date-time is also the key passed to deleteAddress, so a test can remove the row from
     * the table without the adapter knowing.
     */
    private static final String WORK_AT = "02-05-2024 11:30:00";
    private DbHelper db;
    private Show_Saved_Locations saved;

    @Before
    public void setUp() {
        db = new DbHelper(RuntimeEnvironment.getApplication());
        insertWork();
    }

    @Test
    public void showSavedOpensTheListOfSavedRows() {
        insertHome();
        Live_Earth_Map lem = openLiveEarthMap();
        click(lem, show_save_address);
        saved = Robolectric.buildActivity(Show_Saved_Locations.class, shadowOf(lem).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(INVISIBLE, saved.findViewById(no_saved_locations).getVisibility());
        assertEquals(VISIBLE, list().getVisibility());
        // Two rows: Work from setUp and Home.
        assertEquals(2, list().getChildCount());
        assertEquals("Home 10 Downing Street, London 01-05-2024 10:00:00", text(1, location_name) + " " + text(1, address) + " " + text(1, date_time));
    }

    @Test
    public void deleteRemovesTheRowFromTableAndListAndTheLastLeavesTheEmptyState() {
        insertHome();
        open();
        delete(1);
        assertEquals(List.of("Work 48.85341 2.3488 Rue de Rivoli, Paris"), rows(saved));
        assertEquals(1, list().getChildCount());
        assertEquals("Work", text(0, location_name));

        // Removing Work from the table first makes the adapter's delete fail: it shows a toast and
        // keeps the row in the list.
        db.deleteAddress(WORK_AT);
        delete(0);
        assertEquals("Unable to delete address", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list().getChildCount());
        assertEquals(VISIBLE, list().getVisibility());

        // Once Work is inserted again, the delete succeeds. Removing the last row shows the empty
        // state, and reopening with an empty table shows it too.
        insertWork();
        delete(0);
        assertTrue(rows(saved).isEmpty());
        assertEmptyState();
        open();
        assertEmptyState();
    }

    @Test
    public void sharePinCopyAndShareAddress() {
        open();
        row(0, share_pin).performClick();
        assertTrue(sharedText(saved).contains("http://www.google.com/maps?daddr=48.85341,2.3488"));
        row(0, share_address).performClick();
        assertTrue(sharedText(saved).matches("(?s)Address:\nRue de Rivoli, Paris\n.*maps\\?daddr=48.85341,2.3488\n.*"));
        row(0, copy_address).performClick();
        // Copy puts the name and the address, joined by a colon, on the clipboard.
        assertEquals("Work:Rue de Rivoli, Paris", clip(saved));
    }

    @Test
    public void startNavigationAsksFirstWhenAMapsAppResolvesElseToasts() {
        open();
        // Nothing resolves the navigation intent yet, so the button shows a toast instead of
        // asking first.
        row(0, start_nav).performClick();
        assertEquals("Please install a Map Application First", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(saved).getNextStartedActivity());

        // Registers a maps activity that handles VIEW intents with the google.navigation scheme,
        // so the intent now resolves.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("google.navigation");
        shadowOf(saved.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(saved.getPackageManager()).addIntentFilterForActivity(maps, filter);
        row(0, start_nav).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(saved).getNextStartedActivity());
        // Only continue_anyway starts the intent: driving navigation to the row's coordinates,
        // bound to the maps package.
        dialog.findViewById(continue_anyway).performClick();
        Intent nav = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " google.navigation:q=48.85341, 2.3488&mode=d com.google.android.apps.maps",
                nav.getAction() + " " + nav.getDataString() + " " + nav.getPackage());
    }

    private void insertHome() {
        db.insertAddress("Home", "01-05-2024 10:00:00", "51.5034", "-0.1276", "10 Downing Street, London");
    }

    private void insertWork() {
        db.insertAddress("Work", WORK_AT, "48.85341", "2.3488", "Rue de Rivoli, Paris");
    }

    private void open() {
        saved = Robolectric.buildActivity(Show_Saved_Locations.class).setup().get();
        idle();
    }

    private void delete(int position) {
        row(position, delete_item).performClick();
        idle();
    }

    private void assertEmptyState() {
        assertEquals(VISIBLE, saved.findViewById(image_no_saved_locations).getVisibility());
        assertEquals(VISIBLE, saved.findViewById(no_saved_locations).getVisibility());
        assertEquals(INVISIBLE, list().getVisibility());
    }

    private RecyclerView list() {
        return saved.findViewById(saved_locations_rv);
    }

    private View row(int position, int id) {
        // The position must be laid out; otherwise findViewHolderForAdapterPosition returns null.
        return list().findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }
}
