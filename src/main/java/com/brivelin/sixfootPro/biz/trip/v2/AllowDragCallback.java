/*
 * Lets the trip detail screen's app bar be dragged by touch in any state, since canDrag answers
 * true for every AppBarLayout without checking anything.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.support.annotation.NonNull;
import com.google.android.material.appbar.AppBarLayout;

class AllowDragCallback extends AppBarLayout.Behavior.DragCallback {
  final TripDetailActivityV2 activity;

  AllowDragCallback(TripDetailActivityV2 target) {
    this.activity = target;
  }

  @Override
  public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
    return true;
  }
}
