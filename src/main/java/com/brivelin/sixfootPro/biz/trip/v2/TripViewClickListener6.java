/*
 * Click listener using ButterKnife's DebouncingOnClickListener, so rapid repeat clicks are
 * dropped; every accepted click is forwarded with the clicked view to the activity's onClickView.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TripViewClickListener6 extends DebouncingOnClickListener {

    final TripDetailActivityV2_ViewBinding binding;

    final TripDetailActivityV2 activity;

    TripViewClickListener6(TripDetailActivityV2_ViewBinding binding, TripDetailActivityV2 activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClickView(view);
    }
}
