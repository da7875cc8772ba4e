/*
 * Unlike the real SDK, nothing here needs Play services; each change only invalidates the MapView,
 * which redraws through render.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import androidx.core.content.ContextCompat;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Google Maps' GoogleMap (the real SDK draws through Google Play services, which no machine here has):
 * keeps the map's real state (markers, camera, map type, traffic, my-location, UI settings, listeners) and draws it plainly in its MapView.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    /**
     * Fixed bounds, whereas the real limits vary with map type and place; moveCamera clamps to
     * them, so zoomIn at 21 stays 21.
     */
    private static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;

    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
    public interface SnapshotReadyCallback { void onSnapshotReady(Bitmap snapshot); }

    Context context;
    MapView view;
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled, myLocationEnabled;
    private OnMapClickListener clickListener;
    private OnCameraChangeListener cameraListener;

    GoogleMap() {}

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, m -> { if (markers.remove(m)) changed(); });
        markers.add(marker);
        changed();
        return marker;
    }

    public void clear() { markers.clear(); changed(); }

    /** Not in the real SDK: the stand-in's window for tests onto the pins now on the map. */
    public List<Marker> getMarkers() { return Collections.unmodifiableList(new ArrayList<>(markers)); }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.applyTo(camera);
        camera = new CameraPosition.Builder().target(next.target)
                .zoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom))).build();
        changed();
        if (cameraListener != null) cameraListener.onCameraChange(camera);
    }

    /**
     * Jumps at once, unlike the real SDK, which animates over time.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }
    public CameraPosition getCameraPosition() { return camera; }
    public float getMinZoomLevel() { return MIN_ZOOM; }
    public float getMaxZoomLevel() { return MAX_ZOOM; }
    public int getMapType() { return mapType; }
    public void setMapType(int type) { mapType = type; changed(); }
    public boolean isTrafficEnabled() { return trafficEnabled; }
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; changed(); }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    public UiSettings getUiSettings() { return uiSettings; }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context != null && !granted(Manifest.permission.ACCESS_FINE_LOCATION)
                && !granted(Manifest.permission.ACCESS_COARSE_LOCATION))
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        myLocationEnabled = enabled;
        changed();
    }

    /**
     * The real call reports the map's own location layer; this one returns the last-known GPS fix,
     * else the network one, and null on a SecurityException.
     */
    public Location getMyLocation() {
        if (!myLocationEnabled || context == null) return null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        try {
            Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) { clickListener = listener; }
    public void setOnCameraChangeListener(OnCameraChangeListener listener) { cameraListener = listener; }

    /** Not in the real SDK: what a tap on the map at {@code point} does (tests call it to tap the map). */
    public void click(LatLng point) {
        if (clickListener != null) clickListener.onMapClick(point);
    }

    /**
     * Real snapshots show map tiles; here it is the MapView's own drawing, or a 256x256 render
     * when the view has no size.
     */
    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap;
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        } else {
            bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
            render(new Canvas(bitmap), 256, 256);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onSnapshotReady(bitmap));
    }

    /** Draws the map: a background coloured by map type and a red dot per marker, Web-Mercator projected around the camera. */
    void render(Canvas canvas, int width, int height) {
        canvas.drawColor(mapType == MAP_TYPE_SATELLITE ? 0xFF1F3D26 : mapType == MAP_TYPE_TERRAIN ? 0xFFD2B48C : 0xFFF5EFDC);
        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        dot.setColor(Color.RED);
        double size = 256 * Math.pow(2, camera.zoom);
        double cx = worldX(camera.target, size), cy = worldY(camera.target, size);
        for (Marker m : markers) {
            LatLng p = m.getPosition();
            if (p != null)
                canvas.drawCircle((float) (width / 2.0 + worldX(p, size) - cx), (float) (height / 2.0 + worldY(p, size) - cy), 8f, dot);
        }
    }

    void restore(double[] state) {
        camera = new CameraPosition.Builder().target(new LatLng(state[0], state[1])).zoom((float) state[2]).build();
        mapType = (int) state[3];
        changed();
    }

    double[] state() { return new double[] {camera.target.latitude, camera.target.longitude, camera.zoom, mapType}; }

    private static double worldX(LatLng p, double size) { return (p.longitude + 180) / 360 * size; }

    private static double worldY(LatLng p, double size) {
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void changed() {
        if (view != null) view.postInvalidate();
    }
}
