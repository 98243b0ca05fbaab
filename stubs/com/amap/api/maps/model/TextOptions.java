// Stand-in for AMap's com.amap.api.maps.model.TextOptions (AMap 3D map SDK, not served here):
// a text label at a position, before it is added to the map.
package com.amap.api.maps.model;

public final class TextOptions {
    private String text;
    private LatLng position;
    private int fontSize = 20;
    private int fontColor = 0xFF000000;
    private int backgroundColor = 0xFFFFFFFF;
    private float zIndex;
    private float rotate;
    private boolean visible = true;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions fontSize(int size) {
        fontSize = size;
        return this;
    }

    public TextOptions fontColor(int color) {
        fontColor = color;
        return this;
    }

    public TextOptions backgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public TextOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TextOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public TextOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getZIndex() {
        return zIndex;
    }

    public float getRotate() {
        return rotate;
    }

    public boolean isVisible() {
        return visible;
    }
}
