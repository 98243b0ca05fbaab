package com.brivelin.sixfoot.utils;

import android.graphics.Path;

public class PathUtils {

    public static int threshold = 150;

    /**
     * Creates a path that looks like an arrow.
     *
     * @return The arrow path.
     */
    public static Path createArrowPath() {
        // Points along +x with its tip at (20, 0) and spans y -6..6. The contour is left open;
        // filling closes it implicitly.
        Path path = new Path();
        path.moveTo(0, 2);
        path.lineTo(10, 2);
        path.lineTo(5, 6);
        path.lineTo(20, 0);
        path.lineTo(5, -6);
        path.lineTo(10, -2);
        path.lineTo(0, -2);
        return path;
    }

    /**
     * Creates a path that looks like two parallel bars.
     *
     * @return The bar path.
     */
    public static Path createBarPath() {
        // Two 12 by 1 bars, at y 3..4 and y -4..-3, centred on the origin.
        Path path = new Path();
        path.moveTo(-6, 4);
        path.lineTo(6, 4);
        path.lineTo(6, 3);
        path.lineTo(-6, 3);
        path.close();
        path.moveTo(-6, -4);
        path.lineTo(6, -4);
        path.lineTo(6, -3);
        path.lineTo(-6, -3);
        return path;
    }
}
