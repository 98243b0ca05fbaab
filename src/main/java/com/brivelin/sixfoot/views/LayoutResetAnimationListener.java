/*
 * When the animation it listens to ends, stops the refresh drawable, hides the refresh view and
 * stores the target's resulting top in targetTop; start and repeat do nothing.
 */
package com.brivelin.sixfoot.views;

import android.view.View;
import android.view.animation.Animation;

class LayoutResetAnimationListener
        implements Animation.AnimationListener {

    final PullRefreshLayout layout;

    LayoutResetAnimationListener(PullRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.refreshDrawable.stop();
        layout.refreshView.setVisibility(View.GONE);
        layout.targetTop = layout.target.getTop();
    }
}
