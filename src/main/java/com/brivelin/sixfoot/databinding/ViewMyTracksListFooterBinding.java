/*
 * Wraps a footer layout whose only bound view is its LinearLayout root, exposed both as rootView
 * and as contentLayout. inflate inflates without attaching, adds the root to parent when asked,
 * and passes it to bind, which does no child lookup.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;

public final class ViewMyTracksListFooterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  public ViewMyTracksListFooterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMyTracksListFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMyTracksListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_my_tracks_list_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMyTracksListFooterBinding bind(@NonNull View rootView) {
    // bind has no id lookups, so this null check and the cast below are its only validation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // contentLayout is the same object as rootView, so changes through either field affect one
    // view; a root that is not a LinearLayout throws ClassCastException here.
    LinearLayout contentLayout = (LinearLayout) rootView;

    return new ViewMyTracksListFooterBinding((LinearLayout) rootView, contentLayout);
  }
}
