/*
 * Click listener on ButterKnife's DebouncingOnClickListener that ignores a click coming too soon
 * after another and passes each accepted click, with its view, to the activity's onClickView.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TripViewClickListener8 extends DebouncingOnClickListener {

    final TripDetailActivityV2_ViewBinding binding;

    final TripDetailActivityV2 activity;

    TripViewClickListener8(TripDetailActivityV2_ViewBinding binding, TripDetailActivityV2 activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClickView(view);
    }
}
