/*
 * Debounced click handler that calls PlaceMapDetailActivity.onClickZoomIn for each accepted tap.
 * The Butter Knife base class drops taps that follow each other too quickly.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MapZoomInClickListener extends DebouncingOnClickListener {
    MapZoomInClickListener(PlaceMapDetailActivity_ViewBinding binding,
                           PlaceMapDetailActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    final PlaceMapDetailActivity_ViewBinding binding;
    final PlaceMapDetailActivity activity;

    @Override
    public void doClick(View view) {
        activity.onClickZoomIn();
    }
}
