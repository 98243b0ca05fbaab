/*
 * Runnable that scrolls the fragment's footprint list so the item at the stored position sits at
 * the start edge with zero offset.
 */
package com.brivelin.sixfootPro.biz.record;

class ScrollToPositionRunnable implements Runnable {
    final RecordMapFragment fragment;
    final int position;

    ScrollToPositionRunnable(RecordMapFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.footprintLayoutManager.scrollToPositionWithOffset(position, 0);
    }
}
