/*
 * Binds the activity_splash layout: a RelativeLayout root, also exposed as containerLayout, with
 * an ImageView and a FrameLayout found by ID. inflate and bind follow the same path as the other
 * bindings, and bind builds the object only when both children exist.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final FrameLayout mAdsContainer;

  public ActivitySplashBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerLayout, @NonNull ImageView ivBg,
      @NonNull FrameLayout mAdsContainer) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.ivBg = ivBg;
    this.mAdsContainer = mAdsContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root is returned for bind. If attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before the lookups, so a root that is not a RelativeLayout fails here
      // first.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      // Only two lookups run. If iv_bg is found and mAdsContainer is not, id holds
      // R.id.mAdsContainer when the block exits.
      id = R.id.mAdsContainer;
      FrameLayout mAdsContainer = ViewBindings.findChildViewById(rootView, id);
      if (mAdsContainer == null) {
        break missingId;
      }

      return new ActivitySplashBinding((RelativeLayout) rootView, containerLayout, ivBg,
          mAdsContainer);
    }
    // The resource name of the failed ID goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
