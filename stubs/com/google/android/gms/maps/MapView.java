package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for Google Maps' MapView (the real SDK draws through Google Play services, which no machine here has): shows its one GoogleMap plainly. */
public class MapView extends FrameLayout {
    private static final String STATE_KEY = "com.google.android.gms.maps.MapView.state";
    private final GoogleMap map;

    public MapView(Context context) { this(context, (AttributeSet) null); }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new GoogleMap();
        bind(context);
    }

    MapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        bind(context);
    }

    private void bind(Context context) {
        setWillNotDraw(false);
        map.view = this;
        if (map.context == null) map.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] state = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_KEY);
        if (state != null) map.restore(state);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) outState.putDoubleArray(STATE_KEY, map.state());
    }

    /**
     * These lifecycle calls do nothing in this stub, while the Google Maps MapView needs them
     * forwarded to create, resume, pause and release its map.
     */
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}
    public void onLowMemory() {}

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        map.render(canvas, getWidth(), getHeight());
    }
}
