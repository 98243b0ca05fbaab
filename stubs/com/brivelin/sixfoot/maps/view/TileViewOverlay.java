// Stand-in for the first-generation map engine's overlay base com.brivelin.sixfoot.maps.view.TileViewOverlay
// (source not in the tree). The TileView stand-in calls drawUnderlay, then draw on every overlay each frame;
// onSingleTapUp / onItemTouch are the answers when no overlay item is hit (the stand-in view routes no taps).
package com.brivelin.sixfoot.maps.view;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class TileViewOverlay {

    protected void drawUnderlay(final Canvas canvas, final TileView tileView) {
    }

    public abstract void draw(Canvas canvas, TileView tileView);

    public boolean onSingleTapUp(final MotionEvent event, final TileView tileView) {
        return false;
    }

    /** Index of the item touched, -1 when none. */
    public int onItemTouch(final MotionEvent event, final TileView tileView) {
        return -1;
    }

    /** As the download screen frees its overlays on close: nothing is held here. */
    public void release() {
    }
}
