// Stand-in for AMap's com.amap.api.maps.model.Circle (AMap 3D map SDK, not served here):
// a circle the map keeps (centre, radius, colours) until removed.
package com.amap.api.maps.model;

import java.util.Collection;

public final class Circle {
    private static int nextId;

    private final String id;
    private final Collection<Object> holder;
    private final CircleOptions options;

    /** Made by the map's addCircle; holder is the map's overlay list. */
    public Circle(CircleOptions options, Collection<Object> holder) {
        synchronized (Circle.class) {
            id = "Circle" + (nextId++);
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

    public LatLng getCenter() {
        return options.getCenter();
    }

    public void setCenter(LatLng center) {
        options.center(center);
    }

    public double getRadius() {
        return options.getRadius();
    }

    public void setRadius(double radius) {
        options.radius(radius);
    }

    public float getStrokeWidth() {
        return options.getStrokeWidth();
    }

    public void setStrokeWidth(float width) {
        options.strokeWidth(width);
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

    public void setZIndex(float zIndex) {
        options.zIndex(zIndex);
    }
}
