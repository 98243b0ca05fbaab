/*
 * Per-frame listener that writes an int animator's value into a view's layout height.
 */
package com.brivelin.sixfoot.utils;

import android.animation.ValueAnimator;
import android.view.View;

final class AnimatedHeightListener  implements ValueAnimator.AnimatorUpdateListener {
    final View view;

    AnimatedHeightListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        view.getLayoutParams().height = animatedValue;
        // Params are mutated in place, so only this parent relayout applies the new height; the
        // view needs a parent.
        view.getParent().requestLayout();
    }
}
