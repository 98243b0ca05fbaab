/*
 * Animation callback that sets the activity's llLoading layer to GONE when its hide animation
 * ends, so it stops covering the content once faded. Start and repeat events are ignored.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.view.animation.Animation;

class PlaceHideLoadingAnimationListener implements Animation.AnimationListener {
    PlaceHideLoadingAnimationListener(PlaceDetailActivity activity) {
        this.activity = activity;
    }

    final PlaceDetailActivity activity;

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        activity.llLoading.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
