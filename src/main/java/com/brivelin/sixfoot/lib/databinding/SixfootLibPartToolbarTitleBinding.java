/*
 * Binds the sixfoot_lib_part_toolbar_title layout, whose root is a single TextView exposed both
 * through getRoot() and as sixfootLibToolbarTitle. The toolbar bindings in this package call bind
 * on an included view to build this wrapper.
 */
package com.brivelin.sixfoot.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.lib.R;

public final class SixfootLibPartToolbarTitleBinding implements ViewBinding {

  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView sixfootLibToolbarTitle;

  @NonNull
  public static SixfootLibPartToolbarTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SixfootLibPartToolbarTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView, so the returned view is the TextView, not the parent.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.sixfoot_lib_part_toolbar_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  private SixfootLibPartToolbarTitleBinding(@NonNull TextView rootView,
      @NonNull TextView sixfootLibToolbarTitle) {
    this.rootView = rootView;
    this.sixfootLibToolbarTitle = sixfootLibToolbarTitle;
  }

  @NonNull
  public static SixfootLibPartToolbarTitleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is made because the root is the title. A root that is not a TextView throws
    // ClassCastException.
    TextView sixfootLibToolbarTitle = (TextView) rootView;

    return new SixfootLibPartToolbarTitleBinding((TextView) rootView, sixfootLibToolbarTitle);
  }
}
