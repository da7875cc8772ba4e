package gov.nasa.worldwind.layer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stand-in for WorldWind's LayerList: the layers of a WorldWindow, drawn in the order they were added. */
public class LayerList implements Iterable<Layer> {

    private final List<Layer> layers = new ArrayList<>();

    public void addLayer(Layer layer) {
        layers.add(layer);
    }

    @Override
    public Iterator<Layer> iterator() {
        return layers.iterator();
    }
}
