/*
 * True when either axis, checked separately, moves strictly beyond slop from the start.
 */
package com.brivelin.v3.detail.view;

public final class TouchGestureClassifierKt {
    public static final boolean exceedsTouchSlop(float startX, float startY, float x, float y, float slop) {
        return Math.abs(x - startX) > slop || Math.abs(y - startY) > slop;
    }
}
