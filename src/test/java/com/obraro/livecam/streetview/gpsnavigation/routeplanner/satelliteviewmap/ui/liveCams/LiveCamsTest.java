/*
 * Exercises the live-camera flow from start to finish. A categories screen's cards start the list
 * screen with a parcelled list of cameras, the list screen's rows start the player with a url and
 * a name, and the player pulls a video id out of that url. Small helpers chain these steps: card
 * taps a card and returns the intent it started, list builds the list screen from that intent, and
 * play builds the player from an intent or from a url and name. One test derives its expected
 * grouping from the cams_data.json asset rather than from constants.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.liveCams;

import android.content.Intent;
import android.os.Parcel;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.live3dmap.ui.liveCams.models.ModelCameraList;
import com.google.android.youtube.player.*;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.HomeButtons;

import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;
import java.util.stream.Collectors;

import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R.drawable.*;
import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R.id.*;
import static com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.MapHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-17: ActivityCategories, ActivityCamerasList, PlayerActivity. */
@RunWith(RobolectricTestRunner.class)
public class LiveCamsTest {
    /**
     * The three arrays are parallel. Index k pairs a category card id, the cam_Category name that
     * card must list, and the placeholder drawable its rows show, in the order the categories
     * first appear in cams_data.json.
     */
    private static final int[] CARDS = {country_cams, beach_cams, nature_cams, street_cams, highway_cams};
    private static final List<String> NAMES = List.of("Countries", "Beach", "Nature", "Street", "Highway");
    private static final int[] ICONS = {ic_counties_cam, ic_beaches_cam, ic_nature, ic_street_cam, ic_highways_cam};

    /** Taps a category card; the list screen starts once the filtering thread is done. */
    private static Intent card(ActivityCategories cat, int card) {
        // A one-element array lets the lambda below keep the intent it finds, since a lambda
        // cannot assign a local variable.
        Intent[] started = new Intent[1];
        cat.findViewById(card).performClick();
        // The assignment sits inside the condition because getNextStartedActivity removes the
        // intent from the queue, so a second call would return null.
        waitFor(() -> (started[0] = shadowOf(cat).getNextStartedActivity()) != null);
        assertEquals(ActivityCamerasList.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static ArrayList<ModelCameraList> cams(Intent list) {
        // The list screen gets its cameras as a parcelable ArrayList under the key listCameras;
        // this reads back what the card tap put there.
        return list.getParcelableArrayListExtra("listCameras");
    }

    private static ActivityCamerasList list(int card) {
        // Each call builds a fresh categories screen, so no intents started by earlier taps are
        // left in its queue.
        return Robolectric.buildActivity(ActivityCamerasList.class,
                card(Robolectric.buildActivity(ActivityCategories.class).setup().get(), card)).setup().get();
    }

    private static PlayerActivity play(Intent intent) {
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    private static PlayerActivity play(String url, String name) {
        return play(new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("url", url).putExtra("name", name));
    }

    private static String video(PlayerActivity p) {
        // A null id means the player found no video id in the url.
        return ((YouTubePlayerView) p.findViewById(youtube_player)).getVideoId();
    }

    /** The player intent the list started, as "url name". */
    private static String played(ActivityCamerasList list) {
        // Each call pops one started intent, so two clicks in a row need two calls, made in click
        // order.
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        return play.getStringExtra("url") + " " + play.getStringExtra("name");
    }

    @Test
    public void homeOpensCategoriesAndACardListsItsCameras() {
        ActivityCategories cat = Robolectric.buildActivity(ActivityCategories.class,
                HomeButtons.open(btn_live_cams, ActivityCategories.class)).setup().get();
        // The Countries card must list exactly these three cameras, in this order.
        List<String> names = cams(card(cat, country_cams)).stream().map(ModelCameraList::getCamName).collect(Collectors.toList());
        assertEquals(List.of("Harbour View", "Old Town Square", "City Skyline"), names);
    }

    @Test
    public void eachCardOpensOnlyItsCategoryInFileOrderWithItsPlaceholder() throws Exception {
        // The expected camera ids per category are read from cams_data.json itself, so the test
        // follows edits to that file.
        JSONArray file = new JSONArray(new String(RuntimeEnvironment.getApplication().getAssets().open("cams_data.json").readAllBytes()));
        Map<String, List<String>> byCategory = new LinkedHashMap<>();
        String last = null;
        for (int i = 0; i < file.length(); i++) {
            String c = file.getJSONObject(i).getString("cam_Category");
            // Each category must form one contiguous run. A name may repeat only right after
            // itself, so for rows A A B A the fourth row fails, because A is already a key and the
            // last category was B.
            assertTrue("a category's cameras together", c.equals(last) || !byCategory.containsKey(c));
            // last is updated inside computeIfAbsent's argument so the next row compares against
            // this row's category; ids are kept as strings to match getCamId.
            byCategory.computeIfAbsent(last = c, k -> new ArrayList<>()).add(String.valueOf(file.getJSONObject(i).getInt("cam_id")));
        }
        // LinkedHashMap keeps first-appearance order, so this also requires the five categories to
        // appear in the same order as the CARDS array.
        assertEquals(NAMES, new ArrayList<>(byCategory.keySet()));

        ActivityCategories cat = Robolectric.buildActivity(ActivityCategories.class).setup().get();
        // The same categories screen is tapped five times; card pops each started intent, so each
        // pass sees only its own.
        for (int k = 0; k < CARDS.length; k++) {
            Intent intent = card(cat, CARDS[k]);
            assertEquals(byCategory.get(NAMES.get(k)), cams(intent).stream().map(ModelCameraList::getCamId).collect(Collectors.toList()));
            ActivityCamerasList list = Robolectric.buildActivity(ActivityCamerasList.class, intent).setup().get();
            // The title is built from the category name, for example Beach gives Live Beach Cams.
            assertEquals("Live " + NAMES.get(k) + " Cams", text(list, textView8));
            // Only the first row's icon is checked, against the category's placeholder drawable
            // resource.
            ImageView thumb = ((RecyclerView) list.findViewById(recycler_view)).getChildAt(0).findViewById(icon);
            assertEquals(ICONS[k], shadowOf(thumb.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void camerasListRowsOpenThePlayer() {
        ActivityCamerasList list = list(beach_cams);
        assertEquals("Live Beach Cams", text(list, textView8));
        RecyclerView rv = list.findViewById(recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            rows.add(((TextView) rv.getChildAt(i).findViewById(category)).getText() + " / " + ((TextView) rv.getChildAt(i).findViewById(description)).getText());
        assertEquals(List.of("Sunset Beach / Lagos, Portugal", "Palm Bay / Krabi, Thailand", "Surf Point / Byron Bay, Australia"), rows);

        // A click on the whole row and a click on its open button both start the player, passing
        // the camera's url and name as extras.
        rv.getChildAt(1).performClick();
        assertEquals("https://youtu.be/mN7pQ9rS2tU Palm Bay", played(list));
        rv.getChildAt(2).findViewById(open).performClick();
        assertEquals("https://www.youtube.com/watch?v=vW4xY6zA8bC Surf Point", played(list));
    }

    @Test
    public void cameraCrossesParcelWithEveryField() {
        ArrayList<ModelCameraList> cams = cams(card(Robolectric.buildActivity(ActivityCategories.class).setup().get(), beach_cams));
        // The two cameras differ in the favourite flag, so the round trip below is checked once
        // with true and once with false.
        assertNotEquals(cams.get(0).isCamFavourite(), cams.get(2).isCamFavourite());
        for (ModelCameraList cam : List.of(cams.get(0), cams.get(2))) {
            Parcel p = Parcel.obtain();
            cam.writeToParcel(p, 0);
            // Rewinds to the start before reading, because writing leaves the position at the end
            // of the data.
            p.setDataPosition(0);
            assertEquals(fields(cam), fields(ModelCameraList.CREATOR.createFromParcel(p)));
            p.recycle();
        }
    }

    private static String fields(ModelCameraList c) {
        // Joins every field with a bar, so a single string comparison covers all eight fields, the
        // favourite flag included.
        return String.join("|", c.getCamId(), c.getCategory(), c.getCamName(), c.getCamUrl(), c.getCamCountry(),
                c.getCamCity(), c.getCamThumbnail(), String.valueOf(c.isCamFavourite()));
    }

    @Test
    public void cameraRowPlaysItsVideo() {
        ActivityCamerasList list = list(country_cams);
        ((RecyclerView) list.findViewById(recycler_view)).getChildAt(0).performClick();
        // The intent started by the row click is passed straight into a new player.
        PlayerActivity p = play(shadowOf(list).getNextStartedActivity());
        assertEquals("Harbour View", text(p, cam_title));
        assertEquals("aB3dE5fG7hJ", video(p));
        assertEquals("YouTube video: aB3dE5fG7hJ", text(p, youtube_player));
    }

    @Test
    public void videoIdFromEachUrlFormAndTitleFallback() {
        // Covers four url shapes: a short-link path, a v query parameter, a last path segment
        // followed by a fragment, and an embed path. In each case any query or fragment after the
        // id is cut off.
        assertEquals("abc-123", video(play("https://youtu.be/abc-123?t=42", "A")));
        assertEquals("def_456", video(play("https://www.youtube.com/watch?v=def_456&list=x", "B")));
        assertEquals("ghi789", video(play("https://vimeo.com/videos/ghi789#live", "C")));
        assertEquals("jkl012", video(play("https://www.youtube.com/embed/jkl012?autoplay=1", "D")));
        // A url with no id gives a null video id, and an empty name falls back to the title Live
        // Camera.
        PlayerActivity other = play("http://cams.example.com/live.mjpg", "");
        assertNull(video(other));
        assertEquals("Live Camera", text(other, cam_title));
    }

    @Test
    public void onlyRecoverableFailuresShowTheRecoveryDialog() {
        PlayerActivity p = play("https://youtu.be/abc", "A");
        YouTubePlayerView view = p.findViewById(youtube_player);
        // NETWORK_ERROR must not open the recovery dialog, while SERVICE_MISSING must open one;
        // ShadowDialog reports the latest dialog shown.
        p.onInitializationFailure(view, YouTubeInitializationResult.NETWORK_ERROR);
        assertNull(ShadowDialog.getLatestDialog());
        p.onInitializationFailure(view, YouTubeInitializationResult.SERVICE_MISSING);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
