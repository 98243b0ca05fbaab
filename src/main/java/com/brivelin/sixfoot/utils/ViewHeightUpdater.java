/*
 * Frame listener that copies a ValueAnimator's current int into a view's layout height, then
 * reapplies the params so the view lays out again.
 */
package com.brivelin.sixfoot.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

final class ViewHeightUpdater implements ValueAnimator.AnimatorUpdateListener {
    final View view;

    ViewHeightUpdater(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast needs an int animator, such as one from ValueAnimator.ofInt.
        int size = (Integer)valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = size;
        view.setLayoutParams(lp);
    }
}
