package com.obverio.maps.applib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Something drawn over the tiles of a {@link TileView}: onDraw each frame, then onDrawFinished
 * after all overlays drew. Taps go to the overlays from the top one down until one consumes them.
 */
public abstract class TileViewOverlay {

    private TileView lastView;
    private Context context;

    /** The context the overlay loads its images and sizes from. */
    public void setContext(final Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Draws this overlay (called by the view). */
    public void onManagedDraw(final Canvas canvas, final TileView view) {
        lastView = view;
        onDraw(canvas, view);
    }

    protected abstract void onDraw(Canvas canvas, TileView view);

    protected void onDrawFinished(final Canvas canvas, final TileView view) {
    }

    public boolean onSingleTapUp(final MotionEvent event, final TileView view) {
        return false;
    }

    /** A long press; non-zero when the overlay handled it. */
    public int onLongPress(final MotionEvent event, final TileView view) {
        return 0;
    }

    /** The overlay's data changed: redraw the view it was last drawn on. */
    public void onRefresh() {
        final TileView view = lastView;
        if (view != null) view.postInvalidate();
    }

    /** The map source changed. */
    public void onMapIdChanged() {
    }

    /** Releases what the overlay holds (tile sources, threads). */
    public void Free() {
    }
}
