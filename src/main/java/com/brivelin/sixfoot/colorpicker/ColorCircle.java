package com.brivelin.sixfoot.colorpicker;

import android.graphics.Color;

public class ColorCircle {
    /* Position on screen */
    public float x, y;
    /* Hue/sat/val color value */
    public final float hsv[];
    public int color;
    public float[] adjustedHsv;

    public ColorCircle(final float x, final float y, final float[] hsv) {
        // Copies the values into the object's own array, so later changes to the caller's array
        // have no effect here.
        this.hsv = new float[3];
        setPosition(x, y, hsv);
    }

    public int getColor() {
        return color;
    }

    /**
     * Returns the internal array. Writing into it does not update color.
     */
    public float[] getHsv() {
        return hsv;
    }

    /**
     * Returns HSV values with a modified value.
     * WARNING: returns the same object each time instead of allocating new
     * float[]. Don't store the returned value.
     * @param value The new color's value.
     * @return The new hsv values.
     */
    public float[] withValue(float value){
        // Allocated on first use and then reused, which is why callers must not keep the result.
        if(adjustedHsv == null){
            adjustedHsv = hsv.clone();
        }
        adjustedHsv[0] = hsv[0];
        adjustedHsv[1] = hsv[1];
        adjustedHsv[2] = value;
        return adjustedHsv;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(final float x, final float y, float[] hsv) {
        this.x = x;
        this.y = y;
        this.hsv[0] = hsv[0];
        this.hsv[1] = hsv[1];
        this.hsv[2] = hsv[2];
        // color is recomputed on every setPosition so it stays in step with hsv.
        color = Color.HSVToColor(this.hsv);
    }

    public double distanceSquared(final float x, final float y) {
        // Each difference is widened to double before squaring, so the products keep double
        // precision.
        return (this.x - x) * (double) (this.x - x) + (this.y - y) * (double) (this.y - y);
    }
}
