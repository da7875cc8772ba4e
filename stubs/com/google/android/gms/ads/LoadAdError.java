package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' LoadAdError: every load here fails with no fill (code 3, "No fill."), as no ad service is rebuilt. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
