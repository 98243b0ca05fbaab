/*
 * Binds the part_place_detail_block_2 layout, which has no id-looked-up children; its LinearLayout
 * root serves as both rootView and container. bind makes no id lookups, so the only possible
 * failures are a null root or a root of the wrong type.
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

public final class PartPlaceDetailBlock2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  public PartPlaceDetailBlock2Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartPlaceDetailBlock2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartPlaceDetailBlock2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.part_place_detail_block_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartPlaceDetailBlock2Binding bind(@NonNull View rootView) {
    // This explicit check gives a null argument an exception that carries the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here. The same reference then
    // fills both fields.
    LinearLayout container = (LinearLayout) rootView;

    return new PartPlaceDetailBlock2Binding((LinearLayout) rootView, container);
  }
}
