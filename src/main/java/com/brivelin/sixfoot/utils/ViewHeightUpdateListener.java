/*
 * Animator listener that copies each int value into a view's layout height and reapplies the
 * params, which triggers a relayout; the image preview uses it for the height animation.
 */
package com.brivelin.sixfoot.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自定义动画监听：动态改变高度
 *
 */
final class ViewHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;

    ViewHeightUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Integer syntony = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = syntony;
        view.setLayoutParams(layoutParams);
    }
}
