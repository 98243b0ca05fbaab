/*
 * Listens to the dialog fragment's fade-out animation; when it ends, the loading container is
 * taken out of layout with GONE and the fadingOut flag is cleared.
 */
package com.brivelin.sixfoot.views;

import android.view.View;
import android.view.animation.Animation;

class DialogHideAnimationListener
        implements Animation.AnimationListener {

    final PullRefreshDialogFragment fragment;

    DialogHideAnimationListener(PullRefreshDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.loadingContainer.setVisibility(View.GONE);
        // Cleared only after the container is gone, so the flag stays true for the whole fade.
        fragment.fadingOut = false;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
