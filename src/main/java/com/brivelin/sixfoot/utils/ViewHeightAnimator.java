/*
 * Animates a view's height between two pixel values with ease-in-out timing, e.g. 0 to 300 over
 * 250 ms, relaying each frame through AnimatedHeightListener.
 */
package com.brivelin.sixfoot.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ViewHeightAnimator {
    public static void animateHeight(View view, long duration, int fromHeight, int toHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new AnimatedHeightListener(view));
        animator.setDuration(duration);
        animator.start();
    }
}
