/*
 * Binds the pro_main_fragment_header layout, a LinearLayout holding a CircleIndicator and an
 * AutoScrollViewPager. inflate creates the tree, and bind finds indicator and then pagerAd and
 * wraps them with the root. The binding keeps only references and does not connect the indicator
 * to the pager.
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

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.showutil.bandle.AutoScrollViewPager;
import com.brivelin.sixfoot.lib.showutil.bandle.CircleIndicator;

public final class ProMainFragmentHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CircleIndicator indicator;

  @NonNull
  public final AutoScrollViewPager pagerAd;

  public ProMainFragmentHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull CircleIndicator indicator, @NonNull AutoScrollViewPager pagerAd) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.pagerAd = pagerAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProMainFragmentHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProMainFragmentHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the header root that bind expects.
    // Passing a parent still lets its LayoutParams be created for the root.
    View root = inflater.inflate(R.layout.pro_main_fragment_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProMainFragmentHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.indicator;
      CircleIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.pagerAd;
      AutoScrollViewPager pagerAd = ViewBindings.findChildViewById(rootView, id);
      if (pagerAd == null) {
        break missingId;
      }

      // Both children were found, so indicator and pagerAd are non-null when stored.
      return new ProMainFragmentHeaderBinding((LinearLayout) rootView, indicator, pagerAd);
    }
    // id is R.id.indicator if the first lookup failed and R.id.pagerAd otherwise, since indicator
    // is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
