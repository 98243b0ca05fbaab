/*
 * Listens to a layout animation: at its start the refresh view is shown; at its end, the drawable
 * is started and the listener told if the layout is still refreshing, otherwise the drawable is
 * stopped, the view hidden and the layout animated back to start.
 */
package com.brivelin.sixfoot.views;

import android.view.View;
import android.view.animation.Animation;

class LayoutRefreshAnimationListener
        implements Animation.AnimationListener {

    final PullRefreshLayout layout;

    LayoutRefreshAnimationListener(PullRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        layout.refreshView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (layout.refreshing) {
            layout.refreshDrawable.start();
            // The listener is called only when notifyListener is set, so a refresh started without
            // notification stays silent.
            if (layout.notifyListener &&
                    (layout.onRefreshListener != null)) {
                layout.onRefreshListener.onRefresh();
            }
        } else {
            layout.refreshDrawable.stop();
            layout.refreshView.setVisibility(View.GONE);
            layout.animateToStart();
        }

        // In both branches the target's top is recorded after the animation has ended.
        layout.targetTop = layout.target.getTop();
    }
}
