/*
 * Binds the part_place_detail_split layout, which has no named children, so the binding holds only
 * its root View. Because the root stays an untyped View, any layout root type is accepted and bind
 * can fail only on a null argument.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;

public final class PartPlaceDetailSplitBinding implements ViewBinding {
  /**
   * Kept as a plain View, so no cast is made and bind accepts whatever type the layout root is.
   */
  @NonNull
  public final View rootView;

  public PartPlaceDetailSplitBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PartPlaceDetailSplitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartPlaceDetailSplitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the inflater returns the layout root itself. Attaching happens
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.part_place_detail_split, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartPlaceDetailSplitBinding bind(@NonNull View rootView) {
    // The only check here: a null root gives an exception whose message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PartPlaceDetailSplitBinding(rootView);
  }
}
