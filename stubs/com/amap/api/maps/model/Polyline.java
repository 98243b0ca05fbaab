// Stand-in for AMap's com.amap.api.maps.model.Polyline (AMap 3D map SDK, not served here):
// a line the map keeps (points, width, colour, z-index, visibility) until removed.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private static int nextId;

    private final String id;
    private final Collection<Object> holder;
    private final PolylineOptions options;

    /** Made by the map's addPolyline; holder is the map's overlay list. */
    public Polyline(PolylineOptions options, Collection<Object> holder) {
        synchronized (Polyline.class) {
            id = "Polyline" + (nextId++);
        }
        this.holder = holder;
        this.options = new PolylineOptions()
                .addAll(new ArrayList<>(options.getPoints()))
                .width(options.getWidth())
                .color(options.getColor())
                .zIndex(options.getZIndex())
                .visible(options.isVisible())
                .setDottedLine(options.isDottedLine())
                .geodesic(options.isGeodesic())
                .transparency(options.getTransparency())
                .setUseTexture(options.isUseTexture())
                .setCustomTextureList(options.getCustomTextureList())
                .setCustomTextureIndex(options.getCustomTextureIndex());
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

    public void setPoints(List<LatLng> points) {
        options.setPoints(points);
    }

    public float getWidth() {
        return options.getWidth();
    }

    public void setWidth(float width) {
        options.width(width);
    }

    public int getColor() {
        return options.getColor();
    }

    public void setColor(int color) {
        options.color(color);
    }

    public float getZIndex() {
        return options.getZIndex();
    }

    public void setZIndex(float zIndex) {
        options.zIndex(zIndex);
    }

    public boolean isVisible() {
        return options.isVisible();
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
    }

    public void setDottedLine(boolean dottedLine) {
        options.setDottedLine(dottedLine);
    }

    public void setTransparency(float transparency) {
        options.transparency(transparency);
    }

    public void setCustomTextureIndex(List<Integer> index) {
        options.setCustomTextureIndex(index);
    }

    public PolylineOptions getOptions() {
        return options;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Polyline && id.equals(((Polyline) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
