/*
 * Runnable that calls the fragment's centerOnSelectedFootprint each time it runs.
 */
package com.brivelin.sixfootPro.biz.record;

class RecordMapRefreshRunnable implements Runnable {
    final RecordMapFragment fragment;

    RecordMapRefreshRunnable(RecordMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.centerOnSelectedFootprint();
    }
}
