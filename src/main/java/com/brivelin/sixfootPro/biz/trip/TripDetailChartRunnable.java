/*
 * Runnable that makes the fragment's chart visible, but only when the chart exists and the
 * fragment is marked visible to the user; otherwise it does nothing.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;

class TripDetailChartRunnable implements Runnable {
    final TripDetailDataFragment fragment;

    TripDetailChartRunnable(TripDetailDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.chart != null && this.fragment.getUserVisibleHint()) {
            this.fragment.chart.setVisibility(View.VISIBLE);
        }
    }
}
