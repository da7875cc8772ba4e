package com.tarek360.instacapture.listener;

import android.graphics.Bitmap;

/** Stand-in for Instacapture's SimpleScreenCapturingListener: override only the capture events you need. */
public abstract class SimpleScreenCapturingListener {
    public void onCaptureStarted() {}

    public void onCaptureFailed(Throwable e) {}

    public void onCaptureComplete(Bitmap bitmap) {}
}
