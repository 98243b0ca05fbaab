/*
 * Debounced click handler that calls PublicTravelActivity.OnClickAddPic for each accepted tap. The
 * Butter Knife base class drops taps that follow each other too quickly.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TravelAddPicClickListener extends DebouncingOnClickListener {
    TravelAddPicClickListener(PublicTravelActivity_ViewBinding binding,
                              PublicTravelActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    final PublicTravelActivity_ViewBinding binding;
    final PublicTravelActivity activity;

    @Override
    public void doClick(View view) {
        activity.OnClickAddPic();
    }
}
