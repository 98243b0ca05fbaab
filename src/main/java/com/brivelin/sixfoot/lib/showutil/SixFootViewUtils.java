/*
 * Builds view drawables and converts sizes between dp and pixels: shapeView gives a filled,
 * rounded, stroked GradientDrawable, selectImageOrColor maps the unchecked and checked states to
 * two drawable resources, and dip2px/px2dip scale by the density of the given context's display.
 */
package com.brivelin.sixfoot.lib.showutil;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * ViewUtils
 *
 */
public class SixFootViewUtils {

    public static GradientDrawable shapeView(int color, int strokeWidth,
                                             int strokeColor, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, null);
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setStroke(strokeWidth, strokeColor);

        return gradientDrawable;
    }

    public static StateListDrawable selectImageOrColor(Context context,
                                                       int[] resId) {
        StateListDrawable drawable = null;

        // Fewer than two resource ids returns null instead of a drawable; ids after the second are
        // ignored.
        if (resId.length >= 2) {
            drawable = new StateListDrawable();
            drawable.addState(new int[] { -android.R.attr.state_checked },
                    context.getResources().getDrawable(resId[0]));
            drawable.addState(new int[] { android.R.attr.state_checked },
                    context.getResources().getDrawable(resId[1]));
        }

        return drawable;
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 5dp gives
        // 7.5 + 0.5 = 8.0, so 8.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 25px at density 2.0 gives 12.5 + 0.5 = 13, so 13dp.
        return (int) (pxValue / scale + 0.5f);
    }


}
