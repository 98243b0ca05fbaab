/*
 * Drives the app bar's height from a running ValueAnimator: on each frame it reads the animator's
 * current value as an int, writes it into the bar's CoordinatorLayout layout params and sets them
 * again so the layout updates.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.animation.ValueAnimator;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

class AppBarHeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final TripDetailActivityV2 activity;

    AppBarHeightAnimatorListener(TripDetailActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) activity.appbar
                .getLayoutParams();
        layoutParams.height = (int) animation.getAnimatedValue();
        activity.appbar.setLayoutParams(layoutParams);
    }
}
