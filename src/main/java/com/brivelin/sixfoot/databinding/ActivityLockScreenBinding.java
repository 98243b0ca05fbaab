/*
 * Binds the activity_lock_screen layout, whose only exposed view is its root FrameLayout.
 * Inflation passes the root to bind, which performs no child lookups.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;

public final class ActivityLockScreenBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * bind sets this to the root itself, so it is the same object as rootView.
   */
  @NonNull
  public final FrameLayout second;

  public ActivityLockScreenBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout second) {
    this.rootView = rootView;
    this.second = second;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLockScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLockScreenBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_lock_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLockScreenBinding bind(@NonNull View rootView) {
    // This explicit check throws a NullPointerException naming rootView, since there is no id
    // lookup that would fail first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Cast without a check, so a root that is not a FrameLayout fails with a ClassCastException.
    FrameLayout second = (FrameLayout) rootView;

    return new ActivityLockScreenBinding((FrameLayout) rootView, second);
  }
}
