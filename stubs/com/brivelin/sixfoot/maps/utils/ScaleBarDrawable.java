// Stand-in for the first-generation map engine's scale bar com.brivelin.sixfoot.maps.utils.ScaleBarDrawable
// (source not in the tree): an empty drawable of no size; the legacy MapView puts it over the map (it passes
// itself as the map view).
package com.brivelin.sixfoot.maps.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ScaleBarDrawable extends Drawable {

    public ScaleBarDrawable(final Context context, final View mapView, final int units) {
    }

    @Override
    public void draw(final Canvas canvas) {
    }

    @Override
    public void setAlpha(final int alpha) {
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
