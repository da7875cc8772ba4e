package gov.nasa.worldwind.layer;

import android.graphics.Canvas;

/** Stand-in for WorldWind's Layer: something the stand-in WorldWindow draws onto its canvas of the given size. */
public interface Layer {

    void render(Canvas canvas, int width, int height);
}
