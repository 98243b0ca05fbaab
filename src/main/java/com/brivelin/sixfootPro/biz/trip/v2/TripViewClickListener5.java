/*
 * Debounced click listener on ButterKnife's DebouncingOnClickListener; a click following another
 * too quickly is dropped, and each accepted one is passed with its view to the activity's
 * onClickView.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TripViewClickListener5 extends DebouncingOnClickListener {

    final TripDetailActivityV2_ViewBinding binding;

    final TripDetailActivityV2 activity;

    TripViewClickListener5(TripDetailActivityV2_ViewBinding binding, TripDetailActivityV2 activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClickView(view);
    }
}
