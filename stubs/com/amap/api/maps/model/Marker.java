// Stand-in for AMap's com.amap.api.maps.model.Marker (AMap 3D map SDK, not served here):
// a marker the map keeps (position, icons, anchor, texts, visibility, z-index, rotation) until removed.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;

public final class Marker {
    private static int nextId;

    private final String id;
    private final Collection<Object> holder;
    private LatLng position;
    private ArrayList<BitmapDescriptor> icons;
    private float anchorU;
    private float anchorV;
    private String title;
    private String snippet;
    private boolean visible;
    private float zIndex;
    private float alpha;
    private float rotateAngle;
    private boolean flat;
    private Object object;
    private boolean removed;

    /** Made by the map's addMarker; holder is the map's overlay list. */
    public Marker(MarkerOptions options, Collection<Object> holder) {
        synchronized (Marker.class) {
            id = "Marker" + (nextId++);
        }
        this.holder = holder;
        position = options.getPosition();
        icons = new ArrayList<>(options.getIcons());
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        title = options.getTitle();
        snippet = options.getSnippet();
        visible = options.isVisible();
        zIndex = options.getZIndex();
        alpha = options.getAlpha();
        rotateAngle = options.getRotateAngle();
        flat = options.isFlat();
    }

    public String getId() {
        return id;
    }

    public void remove() {
        removed = true;
        if (holder != null) {
            synchronized (holder) {
                holder.remove(this);
            }
        }
    }

    public boolean isRemoved() {
        return removed;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        icons = new ArrayList<>();
        if (icon != null) icons.add(icon);
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && id.equals(((Marker) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
