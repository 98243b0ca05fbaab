package com.belvivex.circlelib.utils;

import android.content.Context;

/**
 * The status bar height, for views that draw under a transparent status bar.
 */
public class CircleStatusBarCompat {

    /**
     * The system's status_bar_height dimension in pixels, 0 where the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
