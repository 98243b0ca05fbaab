/*
 * Binds the indicator_bar_sheet layout. No child views are referenced by ID, so the binding holds
 * only the LinearLayout root, and bind does no child lookups.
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

public final class IndicatorBarSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public IndicatorBarSheetBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicatorBarSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndicatorBarSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done manually after inflation, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.indicator_bar_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicatorBarSheetBinding bind(@NonNull View rootView) {
    // There are no child lookups that could fail, so this explicit test is the only check. It is
    // needed because @NonNull is not enforced at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
    return new IndicatorBarSheetBinding((LinearLayout) rootView);
  }
}
