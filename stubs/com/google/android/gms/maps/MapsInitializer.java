package com.google.android.gms.maps;

import android.content.Context;

/** Stand-in for Google Maps' MapsInitializer: nothing to set up here, so initialize always succeeds (0). */
public final class MapsInitializer {
    private MapsInitializer() {}

    public static int initialize(Context context) { return 0; }
}
