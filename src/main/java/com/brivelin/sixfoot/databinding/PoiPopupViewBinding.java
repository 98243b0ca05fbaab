/*
 * Wraps the poi_popup_view layout, whose root LinearLayout is the only view it exposes, so bind
 * needs no child lookups. The inflate overloads build the layout and pass its root to bind.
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

/**
 * View binding for the poi_popup_view layout.
 */
public final class PoiPopupViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public PoiPopupViewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return (LinearLayout) rootView;
  }

  @NonNull
  public static PoiPopupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiPopupViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so the inflater returns the layout root rather than the parent;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.poi_popup_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiPopupViewBinding bind(@NonNull View rootView) {
    // The explicit check gives a named NullPointerException for a null view; a root that is not a
    // LinearLayout fails at the cast below instead.
    if (rootView == null) {
        throw new NullPointerException("rootView");
    }

    return new PoiPopupViewBinding((LinearLayout) rootView);
  }
}
