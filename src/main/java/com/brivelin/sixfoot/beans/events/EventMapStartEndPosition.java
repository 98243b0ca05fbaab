/*
 * Immutable event carrying two android Point objects, a start position and an end position on the
 * map.
 */
package com.brivelin.sixfoot.beans.events;

import android.graphics.Point;

public class EventMapStartEndPosition {
    public final Point pointStart;
    public final Point pointEnd;

    public EventMapStartEndPosition(Point pointStart, Point pointEnd) {
        this.pointStart = pointStart;
        this.pointEnd = pointEnd;
    }
}
