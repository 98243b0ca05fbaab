package com.belvivex.circlelib.ui.widget;

import android.view.View;

/**
 * Drives a thin bar view as a page's load progress: shown from the left edge on start, widened
 * to the reported percentage, hidden when the page is loaded.
 */
public class SlowlyProgressBar {

    private View mBar;

    public SlowlyProgressBar(View bar) {
        mBar = bar;
        if (mBar != null) {
            mBar.setPivotX(0);
            mBar.setScaleX(0);
        }
    }

    public void onProgressStart() {
        if (mBar == null) {
            return;
        }
        mBar.setScaleX(0);
        mBar.setVisibility(View.VISIBLE);
    }

    /**
     * progress is 0..100; at 100 the bar is hidden.
     */
    public void onProgressChange(int progress) {
        if (mBar == null) {
            return;
        }
        mBar.animate().cancel();
        mBar.animate().scaleX(Math.min(progress, 100) / 100f).setDuration(200).start();
        if (progress >= 100) {
            mBar.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        if (mBar != null) {
            mBar.animate().cancel();
            mBar = null;
        }
    }
}
