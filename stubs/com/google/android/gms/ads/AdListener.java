package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener: a no-op failure hook, the only event the stand-in ever sends ("no fill"). */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError adError) {}
}
