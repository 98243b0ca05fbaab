/*
 * Debounced click handler for the checkout control on the place detail screen. Each accepted tap
 * calls PlaceDetailActivity.onClickCheckoutSolution, while the Butter Knife base class drops rapid
 * repeats.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PlaceCheckoutClickListener extends DebouncingOnClickListener {
    PlaceCheckoutClickListener(PlaceDetailActivity_ViewBinding binding,
                               PlaceDetailActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    final PlaceDetailActivity_ViewBinding binding;
    final PlaceDetailActivity activity;

    @Override
    public void doClick(View view) {
        activity.onClickCheckoutSolution();
    }
}
