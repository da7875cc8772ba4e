package gov.nasa.worldwind.layer;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in for WorldWind's BackgroundLayer: in place of the library's world image, a plain globe. */
public class BackgroundLayer implements Layer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** A blue disc of radius 45% of the smaller side, with two green land patches inside it. */
    @Override
    public void render(Canvas canvas, int width, int height) {
        float x = width / 2f, y = height / 2f, r = Math.min(x, y) * 0.9f;
        paint.setColor(0xFF1E6FD9);
        canvas.drawCircle(x, y, r, paint);
        paint.setColor(0xFF3DA35D);
        canvas.drawCircle(x - r * 0.3f, y - r * 0.2f, r * 0.35f, paint);
        canvas.drawCircle(x + r * 0.35f, y + r * 0.3f, r * 0.25f, paint);
    }
}
