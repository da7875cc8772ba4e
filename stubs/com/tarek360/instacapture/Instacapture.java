package com.tarek360.instacapture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.tarek360.instacapture.listener.SimpleScreenCapturingListener;

/** Stand-in for Instacapture (not served here): captures an activity's window by drawing its decor view into a bitmap. */
public final class Instacapture {
    private Instacapture() {}

    public static void capture(Activity activity, SimpleScreenCapturingListener listener) {
        listener.onCaptureStarted();
        try {
            // Only the decor view is drawn in this stub, so dialogs, popups and surface views are
            // left out, unlike Instacapture.
            View view = activity.getWindow().getDecorView();
            if (view.getWidth() <= 0 || view.getHeight() <= 0)
                throw new IllegalStateException("The activity's window has no size yet");
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            listener.onCaptureComplete(bitmap);
        } catch (RuntimeException e) {
            listener.onCaptureFailed(e);
        }
    }
}
