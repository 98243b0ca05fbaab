/*
 * Binds the color_preview layout, whose LinearLayout root is the only view it exposes; bind does
 * no child lookups and just checks and casts the root.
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

public final class ColorPreviewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public ColorPreviewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params to the inflater; the root is attached by addView only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.color_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPreviewBinding bind(@NonNull View rootView) {
    // A null root fails here, before the cast, with a NullPointerException carrying the message
    // "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ColorPreviewBinding((LinearLayout) rootView);
  }
}
