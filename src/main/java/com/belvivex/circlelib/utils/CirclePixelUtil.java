package com.belvivex.circlelib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * dp to pixel conversion and the screen size, for the circle screens.
 */
public class CirclePixelUtil {

    /**
     * Rounds to the nearest pixel with the system density (density 3: 16 dp gives 48 px).
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The display size in pixels: x is the width, y the height.
     */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point;
    }
}
