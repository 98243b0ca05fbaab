/*
 * Decides whether a sheet drag may start: never unless isAtRenderedTop is true, and otherwise by
 * the sign of dy.
 */
package com.brivelin.v3.detail;

public final class WebViewBottomSheetBehaviorKt {
    public static final boolean isDragAllowed(boolean isAtRenderedTop, float dy, boolean allowDownDragAtTop, boolean allowUpDragAtTop) {
        if (!isAtRenderedTop) {
            return false;
        }
        if (dy > 0.0f) {
            return allowDownDragAtTop;
        }
        if (dy < 0.0f) {
            return allowUpDragAtTop;
        }
        // A zero dy allows the drag, and so does NaN, since both comparisons above fail for it.
        return true;
    }
}
