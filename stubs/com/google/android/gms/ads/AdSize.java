package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdSize: just the BANNER size the app asks for (an ad service is not rebuilt here). */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {}
}
