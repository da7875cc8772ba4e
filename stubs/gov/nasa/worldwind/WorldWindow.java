package gov.nasa.worldwind;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import gov.nasa.worldwind.layer.Layer;
import gov.nasa.worldwind.layer.LayerList;

/** Stand-in for WorldWind's WorldWindow: a renderer is not rebuilt here; this view draws its layers plainly, and nothing when it has none. */
public class WorldWindow extends View {

    private final LayerList layers = new LayerList();

    public WorldWindow(Context context) {
        super(context);
    }

    public LayerList getLayers() {
        return layers;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Layer layer : layers) {
            layer.render(canvas, getWidth(), getHeight());
        }
    }
}
