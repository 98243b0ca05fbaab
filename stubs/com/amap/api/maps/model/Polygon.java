// Stand-in for AMap's com.amap.api.maps.model.Polygon (AMap 3D map SDK, not served here):
// a polygon the map keeps until removed.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polygon {
    private static int nextId;

    private final String id;
    private final Collection<Object> holder;
    private final PolygonOptions options;

    /** Made by the map's addPolygon; holder is the map's overlay list. */
    public Polygon(PolygonOptions options, Collection<Object> holder) {
        synchronized (Polygon.class) {
            id = "Polygon" + (nextId++);
        }
        this.holder = holder;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public void remove() {
        if (holder != null) {
            synchronized (holder) {
                holder.remove(this);
            }
        }
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.getPoints());
    }

    public boolean isVisible() {
        return options.isVisible();
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
    }

    public float getZIndex() {
        return options.getZIndex();
    }
}
