/*
 * Animation that moves the layout's target linearly from startOffset toward totalDragDistance as
 * interpolated time runs from 0 to 1.
 */
package com.brivelin.sixfoot.views;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class LayoutOffsetAnimation
        extends Animation {

    final PullRefreshLayout layout;

    LayoutOffsetAnimation(PullRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        int targetTop = layout.startOffset + (int) ((layout.totalDragDistance - layout.startOffset) * interpolatedTime);
        // The target is moved by a delta from its current top, e.g. startOffset 0, distance 120
        // and time 0.5 give top 60.
        int offset = targetTop - layout.target.getTop();
        layout.offsetTargetBy(offset, false);
    }
}
