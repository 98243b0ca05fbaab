/*
 * Drag callback whose canDrag always returns false, so the app bar cannot be expanded or collapsed
 * by dragging on the bar itself.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import com.google.android.material.appbar.AppBarLayout;

class AppBarNoDragCallback extends AppBarLayout.Behavior.DragCallback {

    final TripDetailActivityV2 activity;

    AppBarNoDragCallback(TripDetailActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean canDrag(AppBarLayout appBarLayout) {
        return false;
    }
}
