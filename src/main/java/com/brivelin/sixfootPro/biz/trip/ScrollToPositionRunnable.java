/*
 * Scrolls the fragment's footprint list so that the stored item sits flush against the start edge.
 */
package com.brivelin.sixfootPro.biz.trip;

class ScrollToPositionRunnable implements Runnable {
  final TripDetailMapFragment fragment;

  final int position;

  ScrollToPositionRunnable(TripDetailMapFragment fragment, int position) {
    this.fragment = fragment;
    this.position = position;
  }

  @Override
  public void run() {
    // Offset 0 aligns the item at position exactly with the list's start edge.
    fragment.footprintLayoutManager.scrollToPositionWithOffset(position, 0);
  }
}
