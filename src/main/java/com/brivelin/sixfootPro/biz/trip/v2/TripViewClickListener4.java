/*
 * Click listener built on ButterKnife's DebouncingOnClickListener, which ignores a click that
 * comes too soon after another, forwarding each accepted click and its view to the activity's
 * onClickView.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TripViewClickListener4 extends DebouncingOnClickListener {

    final TripDetailActivityV2_ViewBinding binding;

    final TripDetailActivityV2 activity;

    TripViewClickListener4(TripDetailActivityV2_ViewBinding binding, TripDetailActivityV2 activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClickView(view);
    }
}
