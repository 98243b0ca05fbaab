/*
 * Binds a layout whose root is a single TextView with no children to look up. bind rejects a null
 * view, casts the input once, and stores that same TextView as both rootView and rootCopy. The
 * inflate overloads build R.layout.item_plan_sport_selector and feed the root to bind.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;

public final class ItemPlanSportSelectorBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  /**
   * Same object as rootView, not a second view.
   */
  @NonNull
  public final TextView rootCopy;

  public ItemPlanSportSelectorBinding(@NonNull TextView rootView, @NonNull TextView rootCopy) {
    this.rootView = rootView;
    this.rootCopy = rootCopy;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanSportSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanSportSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params; attaching, when asked for, is done with addView and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_plan_sport_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanSportSelectorBinding bind(@NonNull View rootView) {
    // The explicit check is needed because casting null succeeds in Java. Without it, a null input
    // would produce a binding with null fields instead of failing here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView rootCopy = (TextView) rootView;

    return new ItemPlanSportSelectorBinding((TextView) rootView, rootCopy);
  }
}
