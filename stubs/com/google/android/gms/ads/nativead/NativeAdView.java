package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for Google Mobile Ads' NativeAdView: a plain frame the ad layouts inflate; the asset registrations do nothing (no ad is ever filled here). */
public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {}

    public void setBodyView(View view) {}

    public void setAdvertiserView(View view) {}

    public void setMediaView(MediaView view) {}

    public void setIconView(View view) {}

    public void setCallToActionView(View view) {}

    public void setNativeAd(NativeAd nativeAd) {}
}
