/*
 * Holds the inflated activity_amap... no: Holds the inflated actionbar_record layout, whose root
 * view is itself the tab strip, so rootView and tabStrip always refer to the same object. Both
 * inflate overloads build the view tree and pass it to bind, which does no child lookup and only
 * casts the root.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.ExPagerSlidingTabStrip;

public final class ActionbarRecordBinding implements ViewBinding {
  @NonNull
  public final ExPagerSlidingTabStrip rootView;

  @NonNull
  public final ExPagerSlidingTabStrip tabStrip;

  public ActionbarRecordBinding(@NonNull ExPagerSlidingTabStrip rootView,
      @NonNull ExPagerSlidingTabStrip tabStrip) {
    this.rootView = rootView;
    this.tabStrip = tabStrip;
  }

  @Override
  @NonNull
  public ExPagerSlidingTabStrip getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view afterwards, so bind always receives the
    // layout's own root rather than the parent; parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.actionbar_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarRecordBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails here with ClassCastException instead of the missing-view
    // error other bindings raise.
    ExPagerSlidingTabStrip tabStrip = (ExPagerSlidingTabStrip) rootView;

    return new ActionbarRecordBinding((ExPagerSlidingTabStrip) rootView, tabStrip);
  }
}
