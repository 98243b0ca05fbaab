/*
 * Animation callback that sets the activity's llBottom bar to GONE when the hide animation ends,
 * so it no longer takes layout space once it has slid away. Start and repeat events are ignored.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.view.animation.Animation;

class PlaceHideBottomAnimationListener implements Animation.AnimationListener {
    PlaceHideBottomAnimationListener(PlaceDetailActivity activity) {
        this.activity = activity;
    }

    final PlaceDetailActivity activity;

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        activity.llBottom.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
