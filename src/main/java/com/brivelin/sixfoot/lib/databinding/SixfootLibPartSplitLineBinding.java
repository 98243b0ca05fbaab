/*
 * Wraps the sixfoot_lib_part_split_line layout in a binding that exposes only its root view, so
 * callers reach the line through getRoot().
 */
package com.brivelin.sixfoot.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.lib.R;

public final class SixfootLibPartSplitLineBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public static SixfootLibPartSplitLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SixfootLibPartSplitLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, but attaching is done by addView below,
    // so the returned root stays the line itself. A null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.sixfoot_lib_part_split_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private SixfootLibPartSplitLineBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SixfootLibPartSplitLineBinding bind(@NonNull View rootView) {
    // bind accepts a view of any type because nothing is looked up or cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SixfootLibPartSplitLineBinding(rootView);
  }
}
