package gov.nasa.worldwind;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** Stand-in for WorldWind's WorldWindow: a renderer is not rebuilt here; this view draws a plain globe. */
public class WorldWindow extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WorldWindow(Context context) {
        super(context);
    }

    /** A blue disc of radius 45% of the smaller side, with two green land patches inside it. */
    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f, y = getHeight() / 2f, r = Math.min(x, y) * 0.9f;
        paint.setColor(0xFF1E6FD9);
        canvas.drawCircle(x, y, r, paint);
        paint.setColor(0xFF3DA35D);
        canvas.drawCircle(x - r * 0.3f, y - r * 0.2f, r * 0.35f, paint);
        canvas.drawCircle(x + r * 0.35f, y + r * 0.3f, r * 0.25f, paint);
    }
}
