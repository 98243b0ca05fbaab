/*
 * Wraps the record main layout, a LinearLayout root holding a CustomViewPager and a TabLayout, in
 * one object exposing both. inflate inflates the layout without attaching it, adds it to a parent
 * if asked, and passes the root to bind. bind finds the two children in order and throws an
 * exception naming the first missing id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.CustomViewPager;

public final class FragmentRecordMainBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from R.id.pager.
   */
  @NonNull
  public final CustomViewPager viewPager;

  /**
   * Filled from R.id.pagerTabStrip, and the view under that id must be a TabLayout.
   */
  @NonNull
  public final TabLayout tabStrip;

  public FragmentRecordMainBinding(@NonNull LinearLayout rootView,
      @NonNull CustomViewPager viewPager, @NonNull TabLayout tabStrip) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.tabStrip = tabStrip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root, not the parent.
    View root = inflater.inflate(R.layout.fragment_record_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordMainBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // If pagerTabStrip is absent, id holds R.id.pagerTabStrip at the break, so the message names
      // that id, not the field name tabStrip.
      id = R.id.pager;
      CustomViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.pagerTabStrip;
      TabLayout tabStrip = ViewBindings.findChildViewById(rootView, id);
      if (tabStrip == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both lookups have
      // succeeded.
      return new FragmentRecordMainBinding((LinearLayout) rootView, viewPager, tabStrip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
