/*
 * When run, scrolls the map fragment's layout manager so the item at the captured position is
 * aligned to the start edge with zero offset.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

class FootprintScrollRunnable implements Runnable {
  final TripDetailMapFragmentV2 mapFragment;
  final int position;

  FootprintScrollRunnable(TripDetailMapFragmentV2 target, int position) {
    this.mapFragment = target;
    this.position = position;
  }

  @Override
  public void run() {
    mapFragment.layoutManager.scrollToPositionWithOffset(position, 0);
  }
}
