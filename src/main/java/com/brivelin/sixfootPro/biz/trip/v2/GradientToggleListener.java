package com.brivelin.sixfootPro.biz.trip.v2;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import com.brivelin.sixfoot.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Flips the track line between elevation and speed colouring when the watched animation ends, then
 * starts the stored animator.
 */
class GradientToggleListener implements Animator.AnimatorListener {
  final TripDetailMapFragmentV2 mapFragment;
  final ObjectAnimator animator;

  GradientToggleListener(TripDetailMapFragmentV2 target, ObjectAnimator inAnimator) {
    this.mapFragment = target;
    this.animator = inAnimator;
  }

  /**
   * Notifies the start of the animation.
   */
  @Override
  public void onAnimationStart(Animator animation) {

  }

  /**
   * Notifies the end of the animation. This callback is not invoked
   * for animations with repeat count set to INFINITE.
   */
  @Override
  public void onAnimationEnd(Animator animation) {
    // Android also calls onAnimationEnd after a cancel, so a cancelled animation still flips the
    // mode.
    mapFragment.trackOverlay.setUseElevationGradientColor(!mapFragment.trackOverlay.isUseElevationGradientColor());
    if (mapFragment.trackOverlay.isUseElevationGradientColor()) {
      mapFragment.tvGradientColorType.setText(R.string.elevation);
      MobclickAgent.onEvent(mapFragment.getContext(), "ChangeLineType", "altitude");
    } else {
      mapFragment.tvGradientColorType.setText(R.string.speed);
      MobclickAgent.onEvent(mapFragment.getContext(), "ChangeLineType", "speed");
    }
    // Started last, after the label text has been set.
    animator.start();
  }

  /**
   * Notifies the cancellation of the animation. This callback is not invoked
   * for animations with repeat count set to INFINITE.
   */
  @Override
  public void onAnimationCancel(Animator animation) {

  }

  /**
   * Notifies the repetition of the animation.
   */
  @Override
  public void onAnimationRepeat(Animator animation) {

  }
}
