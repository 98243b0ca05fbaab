/*
 * Binds the part_split_line_v2 layout, whose only view is its root, exposed both as rootView and
 * as primaryLine. The inflate overloads inflate the layout detached, optionally add it to the
 * parent and then call bind, which does no child lookups at all.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;

public final class PartSplitLineV2Binding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final View primaryLine;

  public PartSplitLineV2Binding(@NonNull View rootView, @NonNull View primaryLine) {
    this.rootView = rootView;
    this.primaryLine = primaryLine;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PartSplitLineV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartSplitLineV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.part_split_line_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartSplitLineV2Binding bind(@NonNull View rootView) {
    // With no children to look up, a null root is the only failure bind checks for, and it throws
    // with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // primaryLine is the root view itself, so both fields always refer to one object.
    View primaryLine = rootView;

    return new PartSplitLineV2Binding(rootView, primaryLine);
  }
}
