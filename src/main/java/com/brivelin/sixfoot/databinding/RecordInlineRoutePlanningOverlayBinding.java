/*
 * Wraps the FrameLayout root of the record_inline_route_planning_overlay layout and exposes
 * nothing else; bind does no child lookups, so it cannot fail for a missing view.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;

/**
 * Binding for R.layout.record_inline_route_planning_overlay, the inline route planning layer of
 * the record screen. Its views are looked up by id from the root.
 */
public final class RecordInlineRoutePlanningOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private RecordInlineRoutePlanningOverlayBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordInlineRoutePlanningOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordInlineRoutePlanningOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then attaches with addView only when asked; parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.record_inline_route_planning_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordInlineRoutePlanningOverlayBinding bind(@NonNull View rootView) {
    // @NonNull is not checked at runtime, so a null root is rejected here with a
    // NullPointerException whose message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a FrameLayout.
    return new RecordInlineRoutePlanningOverlayBinding((FrameLayout) rootView);
  }
}
