/*
 * Builds small vector outlines in unit coordinates near the origin, an arrow pointing along +x and
 * a pair of thin horizontal bars, for callers to scale and draw.
 */
package com.brivelin.sixfoot.utils;

import android.graphics.Path;

public class IconPaths {
    public static int DEFAULT_SIZE = 150;

    public static Path createArrowPath() {
        Path path = new Path();
        // The outline runs from the shaft's back edge at y 2 out to the barb at (5,6) and the tip
        // at (20,0), then mirrors back below the x axis.
        path.moveTo(0, 2);
        path.lineTo(10, 2);
        path.lineTo(5, 6);
        path.lineTo(20, 0);
        path.lineTo(5, -6);
        path.lineTo(10, -2);
        path.lineTo(0, -2);

        return path;
    }

    public static Path createBarPath() {
        int barWidth = 6;
        int halfBarWidth = barWidth / 2;
        int largerHalfBarWidth = halfBarWidth + 1;

        Path path = new Path();
        // With barWidth 6, each bar spans x -6 to 6; the first runs from y 3 to 4 and the second
        // from -4 to -3, leaving a gap of 6 between them.
        path.moveTo(-barWidth, largerHalfBarWidth);
        path.lineTo(barWidth, largerHalfBarWidth);
        path.lineTo(barWidth, halfBarWidth);
        path.lineTo(-barWidth, halfBarWidth);
        path.close();

        path.moveTo(-barWidth, -largerHalfBarWidth);
        path.lineTo(barWidth, -largerHalfBarWidth);
        path.lineTo(barWidth, -halfBarWidth);
        path.lineTo(-barWidth, -halfBarWidth);

        return path;
    }
}
