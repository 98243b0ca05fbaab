/*
 * Wraps the root of R.layout.pro_fragment_mine_part_split_line as a binding that has no child
 * views, so any View type is accepted as its root. inflate builds the tree detached and attaches
 * it only on request, and bind only rejects null.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;

public final class ProFragmentMinePartSplitLineBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public ProFragmentMinePartSplitLineBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProFragmentMinePartSplitLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProFragmentMinePartSplitLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pro_fragment_mine_part_split_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProFragmentMinePartSplitLineBinding bind(@NonNull View rootView) {
    // The check is explicit because no child lookups run here that would otherwise fail on a null
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ProFragmentMinePartSplitLineBinding(rootView);
  }
}
