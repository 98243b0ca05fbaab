/*
 * When an animation ends, this listener flips the fragment's line overlay between elevation and
 * speed colouring. It sets the matching label, logs a Umeng "ChangeLineType" event and starts the
 * follow-up animator it was constructed with.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import com.brivelin.sixfoot.R;
import com.umeng.analytics.MobclickAgent;

class GradientToggleAnimatorListener implements Animator.AnimatorListener {
  final TripDetailMapFragment fragment;

  final ObjectAnimator animator;

  GradientToggleAnimatorListener(TripDetailMapFragment fragment, ObjectAnimator animator) {
    this.fragment = fragment;
    this.animator = animator;
  }

  @Override
  public void onAnimationStart(Animator animator) {

  }

  @Override
  public void onAnimationEnd(Animator animator) {
    // The mode is flipped first, so the check below reads the new mode rather than the old one.
    fragment.colorLineOverlay.setUseElevationGradientColor(!fragment.colorLineOverlay.isUseElevationGradientColor());

    if (fragment.colorLineOverlay.isUseElevationGradientColor()) {
      fragment.tvGradientColorType.setText(R.string.elevation);

      MobclickAgent.onEvent(fragment.getContext(), "ChangeLineType", "altitude");
    } else {
      fragment.tvGradientColorType.setText(R.string.speed);

      MobclickAgent.onEvent(fragment.getContext(), "ChangeLineType", "speed");
    }

    // Uses the stored field, not the callback parameter of the same name, so a second animation
    // starts.
    this.animator.start();
  }

  @Override
  public void onAnimationCancel(Animator animator) {

  }

  @Override
  public void onAnimationRepeat(Animator animator) {

  }
}
