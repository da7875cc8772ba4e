package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads' MobileAds: initialize only records the call (an ad service is not rebuilt here; every load answers "no fill"). */
public final class MobileAds {
    private static volatile boolean initialized;

    private MobileAds() {}

    public static void initialize(Context context) {
        initialized = true;
    }
}
