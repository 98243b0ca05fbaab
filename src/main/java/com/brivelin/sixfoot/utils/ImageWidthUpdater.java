/*
 * Frame listener that copies a ValueAnimator's current int into an ImageView's layout width, then
 * reapplies the params so the view lays out again.
 */
package com.brivelin.sixfoot.utils;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.ImageView;

final class ImageWidthUpdater implements ValueAnimator.AnimatorUpdateListener {
    final ImageView imageView;

    ImageWidthUpdater(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast needs an animator built with ValueAnimator.ofInt; a float animator would throw
        // ClassCastException here.
        int size = (Integer)valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = size;
        imageView.setLayoutParams(lp);
    }
}
