/*
 * Wraps the activity_track_save layout, which exposes only its root RelativeLayout; no child views
 * are looked up, so bind never fails on a missing id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;

public final class ActivityTrackSaveBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  public ActivityTrackSaveBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrackSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrackSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_track_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrackSaveBinding bind(@NonNull View rootView) {
    // This is the only check bind makes; a null root throws here with the parameter name rather
    // than at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's top element must be a RelativeLayout, or this cast throws ClassCastException.
    return new ActivityTrackSaveBinding((RelativeLayout) rootView);
  }
}
