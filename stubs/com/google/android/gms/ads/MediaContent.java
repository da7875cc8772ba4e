package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' MediaContent: a marker type (no ad media exists here, no ad is ever filled). */
public interface MediaContent {
}
