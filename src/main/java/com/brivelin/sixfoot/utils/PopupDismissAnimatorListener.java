package com.brivelin.sixfoot.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.PopupWindow;

/** Dismisses the popup when its closing size animation ends (also after a cancel). */
final class PopupDismissAnimatorListener extends AnimatorListenerAdapter {
    final boolean dismiss;
    final PopupWindow window;

    PopupDismissAnimatorListener(boolean dismiss, PopupWindow window) {
        this.dismiss = dismiss;
        this.window = window;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (dismiss && window != null) {
            window.dismiss();
        }
    }
}
