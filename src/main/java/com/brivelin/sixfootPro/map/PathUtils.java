/*
 * Builds small Path outlines in local units around the origin, with +x as the forward direction.
 */
package com.brivelin.sixfootPro.map;

import android.graphics.Path;

public class PathUtils {
    public static int ARRAW_INTERVAL = 150;
    /**
     * Arrow outline: a shaft from x 0 to 10 with half-width 2, and a head widening to 6 with its
     * tip at (20, 0).
     */
    public static Path makeArraw(){
        Path path = new Path();
        path.moveTo(0, 2);
        path.lineTo(10, 2);
        path.lineTo(5, 6);
        path.lineTo(20, 0);
        path.lineTo(5, -6);
        path.lineTo(10,-2);
        path.lineTo(0,-2);

        return path;
    }

    /**
     * Two 12-unit bars at y 3 to 4 and y -4 to -3, with a gap of 6 between them.
     */
    public static Path makeStreetDoubleLine() {
        Path path = new Path();
        path.moveTo(-6, 4);
        path.lineTo(6, 4);

        path.lineTo(6,3);
        path.lineTo(-6,3);
        path.close();

        path.moveTo(-6, -4);
        path.lineTo(6, -4);

        path.lineTo(6,-3);
        path.lineTo(-6,-3);

        return path;
    }
}
