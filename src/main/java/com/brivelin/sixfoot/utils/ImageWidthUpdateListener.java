/*
 * Animator listener that sets an ImageView's layout width to each animated value, used for the
 * width half of the image preview.
 */
package com.brivelin.sixfoot.utils;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 自定义动画监听：动态改变宽度
 *
 */
final class ImageWidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ImageView imageView;

    ImageWidthUpdateListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an int animator such as ValueAnimator.ofInt; setLayoutParams then
        // requests a relayout with the new width.
        Integer imageWidth = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = imageWidth;
        imageView.setLayoutParams(layoutParams);
    }
}
