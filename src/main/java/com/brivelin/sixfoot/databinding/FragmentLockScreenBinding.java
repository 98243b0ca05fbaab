/*
 * Binds the fragment_lock_screen layout, a RelativeLayout root containing one TouchSlideView, and
 * exposes both as final fields. Each inflate path ends in bind, which finds the slide view under
 * the root and throws if it is missing.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.TouchSlideView;

public final class FragmentLockScreenBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TouchSlideView touchSlideView;

  public FragmentLockScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull TouchSlideView touchSlideView) {
    this.rootView = rootView;
    this.touchSlideView = touchSlideView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLockScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLockScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives layout params from parent and returns the
    // layout root. The root is added by hand afterwards, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_lock_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLockScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If the view is missing, the block is left with id still set, and the code below reports it
      // by resource name. Otherwise the root is cast to RelativeLayout.
      id = R.id.touchSlideView;
      TouchSlideView touchSlideView = ViewBindings.findChildViewById(rootView, id);
      if (touchSlideView == null) {
        break missingId;
      }

      return new FragmentLockScreenBinding((RelativeLayout) rootView, touchSlideView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
