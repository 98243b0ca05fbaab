/*
 * Animates a view's height from one value to another by rewriting its layout height on each frame
 * of an eased animation.
 */
package com.brivelin.sixfoot.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ViewAnimationUtils {

    public static void animateHeight(final View view, long duration, int initHeight, int newHeight) {
        ValueAnimator anim = ValueAnimator.ofInt(initHeight, newHeight);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt makes every animated value an Integer, stepping between initHeight and
                // newHeight.
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = val;
                // The layout params are changed in place, so a relayout is requested for the new
                // height to show.
                view.getParent().requestLayout();
            }
        });
        anim.setDuration(duration);
        anim.start();
    }
}
