/*
 * Click listener on ButterKnife's DebouncingOnClickListener, so a click arriving too soon after
 * another is dropped; each accepted click goes with its view to the activity's onClickView.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TripViewClickListener2 extends DebouncingOnClickListener {

    final TripDetailActivityV2_ViewBinding binding;

    final TripDetailActivityV2 activity;

    TripViewClickListener2(TripDetailActivityV2_ViewBinding binding, TripDetailActivityV2 activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClickView(view);
    }
}
