/*
 * Shared Robolectric helpers for the map screen tests. They provide a Geocoder shadow fed from
 * static fields, builders for Address and Location values, main-looper pumping and polling, and
 * shortcuts that click views, read text, fetch a GoogleMap, answer activities started for result,
 * and read shared text, the clipboard, database rows and screenshot files. Geo reads here and
 * PLACES, and geocodeTo resets both, so tests call geocodeTo before adding their own PLACES
 * entries. Most view helpers call idle() after acting, so posted main-thread work has run when
 * they return. waitFor adds polling for work that finishes on other threads.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.location.*;
import android.os.*;
import android.speech.RecognizerIntent;
import android.widget.*;

import com.google.android.gms.maps.*;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.*;

import org.robolectric.Robolectric;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Map tests' helpers. Geo: ShadowGeocoder 4.18.1 leaves getFromLocationName(String, int) unanswered
 * (15 s timeout), so Geo answers every Geocoder from here (reverse) and PLACES (by exact name). */
public final class MapHelpers {
    /**
     * The single answer for every reverse lookup, or none when null; volatile so a write from the
     * test thread is seen by whatever thread runs the lookup.
     */
    static volatile Address here;
    /**
     * Answers for forward lookups, keyed by the exact, case-sensitive name; a plain HashMap that
     * tests fill before the lookup that reads it.
     */
    public static final Map<String, Address> PLACES = new HashMap<>();

    /**
     * Replaces both Geocoder lookups; the max argument is ignored, so at most one address comes
     * back.
     */
    @Implements(Geocoder.class)
    public static class Geo {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // A new mutable list on each call, so a caller that changes the result cannot affect
            // later lookups; the coordinates asked about are ignored.
            return here == null ? new ArrayList<>() : new ArrayList<>(List.of(here));
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // An unknown name gives an empty list rather than null.
            return PLACES.containsKey(name) ? new ArrayList<>(List.of(PLACES.get(name))) : new ArrayList<>();
        }
    }

    public static Address address(String line, double lat, double lng) {
        Address a = new Address(Locale.US);
        a.setAddressLine(0, line);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    public static void geocodeTo(String line) {
        // The reverse answer sits at 0,0; the tests compare only its line.
        here = line == null ? null : address(line, 0, 0);
        // Because PLACES is cleared here, any PLACES entry has to be added after this call.
        PLACES.clear();
    }

    public static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Stamped with the current time, as a fresh fix would be.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /**
     * Runs every task queued on the paused main looper, including callbacks posted from other
     * threads.
     */
    public static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Checks first, so a condition that is already true returns without idling; each miss parks 5
     * ms and runs the main looper so results posted from worker threads get delivered, for up to
     * 10 seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // Asserting inside the loop turns a timeout into a test failure instead of a hang.
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(5_000_000);
            idle();
        }
    }

    /** Waits until no other thread runs the app's code (a Thread{} worker counts from its start). */
    static void settle() {
        // A thread other than the caller counts as busy when it is a default-named Thread- with an
        // empty stack (just started) or when any of its frames is in a class under the app's
        // package.
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> e.getKey() != Thread.currentThread()
                && (e.getValue().length == 0 && e.getKey().getName().startsWith("Thread-")
                || Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("com.obraro")))));
        // One last idle delivers whatever the finished threads posted.
        idle();
    }

    /**
     * Clicks, then idles, so the click's posted work has run.
     */
    public static void click(Activity a, int id) { a.findViewById(id).performClick(); idle(); }

    public static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    public static GoogleMap mapOf(Activity a, int id) {
        // The array lets the lambda hand out the map; idle() delivers the callback, and null is
        // returned if the map is still not ready after that.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) a.findViewById(id)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /** The map of the screen's SupportMapFragment R.id.map. */
    public static GoogleMap mapOf(androidx.fragment.app.FragmentActivity a) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    static Dialog save(Activity a, int button, String name) {
        click(a, button);
        // The latest dialog is the one the button just opened; the name is set and save tapped
        // without idle, and the dialog is returned so callers can check whether it stayed open.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.location_name_et)).setText(name);
        d.findViewById(R.id.save_name).performClick();
        return d;
    }

    public static String sharedText(Activity a) {
        // Consumes the next started intent, which must be a chooser; the text comes from the
        // intent wrapped inside it.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    public static String clip(Context c) {
        // Reads the first item of the primary clip and throws if nothing has been copied.
        return ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** DbHelper's rows as "name lat lng address". */
    static List<String> rows(Context c) {
        List<String> rows = new ArrayList<>();
        // Try-with-resources closes the cursor; column 1 is left out of each row.
        try (Cursor cur = new DbHelper(c).getAddresses()) {
            while (cur.moveToNext()) rows.add(cur.getString(0) + " " + cur.getString(2) + " " + cur.getString(3) + " " + cur.getString(4));
        }
        return rows;
    }

    static Live_Earth_Map openLiveEarthMap() {
        // Stored before building, so the screen has a last-known position when it starts.
        MyConstants.Companion.setLocation(fix(51.5034, -0.1276));
        Live_Earth_Map lem = Robolectric.buildActivity(Live_Earth_Map.class).setup().get();
        idle();
        return lem;
    }

    public static void pickPlace(Activity a, int field, String name, String lat, String lng) {
        click(a, field);
        // Clicking the field must start Nav_Places for result with PLACES_INPUT; the reply then
        // carries the coordinates as string extras, the form Nav_Places returns them in.
        IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Nav_Places.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(MyConstants.Companion.getPLACES_INPUT(), req.requestCode);
        shadowOf(a).receiveResult(req.intent, RESULT_OK,
                new Intent().putExtra("placeName", name).putExtra("latitude", lat).putExtra("longitude", lng));
    }

    public static void speak(Activity a, int mic, String words) {
        click(a, mic);
        IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, req.intent.getAction());
        // Answers the speech request with the words as the only recognition result.
        shadowOf(a).receiveResult(req.intent, RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(words))));
    }

    static void assertOneJpeg(String folder) throws Exception {
        // listFiles returns null when the folder is missing, which fails here with an exception
        // rather than an assertion.
        File[] shots = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
        assertEquals(1, shots.length);
        byte[] b = Files.readAllBytes(shots[0].toPath());
        // The first two bytes, read big-endian, must be the JPEG start-of-image marker.
        assertEquals(0xFFD8, (b[0] & 0xFF) << 8 | b[1] & 0xFF);
    }
}
