/*
 * Debounced click handler for the add-comment control on the place detail screen. Each accepted
 * tap calls PlaceDetailActivity.onClickAddComment, while the Butter Knife base class drops rapid
 * repeats.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PlaceAddCommentClickListener extends DebouncingOnClickListener {
    PlaceAddCommentClickListener(PlaceDetailActivity_ViewBinding binding,
                                 PlaceDetailActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    final PlaceDetailActivity_ViewBinding binding;
    final PlaceDetailActivity activity;

    @Override
    public void doClick(View view) {
        activity.onClickAddComment();
    }
}
