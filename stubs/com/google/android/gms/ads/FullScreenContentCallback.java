package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' FullScreenContentCallback: no-op hooks (no full-screen ad is ever shown here). */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError adError) {}

    public void onAdShowedFullScreenContent() {}
}
