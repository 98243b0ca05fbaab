/*
 * Animation that hands each frame's interpolated time, 0 to 1, to the layout's
 * setAnimationProgress and leaves the Transformation untouched.
 */
package com.brivelin.sixfoot.views;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class PullMoveAnimation
        extends Animation {

    final PullRefreshLayout layout;

    PullMoveAnimation(PullRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        layout.setAnimationProgress(interpolatedTime);
    }
}
