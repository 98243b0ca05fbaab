/*
 * Wraps the activity_track_detail layout as a typed holder for its root RelativeLayout and its
 * CustomViewPager, so callers reach the pager without their own lookups. Both inflate overloads
 * end in bind. bind finds the pager under the root and, when it is absent, fails at once with the
 * pager's resource name.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.CustomViewPager;

public final class ActivityTrackDetailBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CustomViewPager pager;

  public ActivityTrackDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomViewPager pager) {
    this.rootView = rootView;
    this.pager = pager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrackDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrackDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a given parent still supplies layout
    // params. The addView below does the attaching, and it throws when attachToParent is true but
    // parent is null.
    View root = inflater.inflate(R.layout.activity_track_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrackDetailBinding bind(@NonNull View rootView) {
    CustomViewPager pager = ViewBindings.findChildViewById(rootView, R.id.pager);
    if (pager == null) {
      String missingId = rootView.getResources().getResourceName(R.id.pager);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ActivityTrackDetailBinding((RelativeLayout) rootView, pager);
  }
}
