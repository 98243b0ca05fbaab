/*
 * Gives typed access to the five entry containers of the pro_main_fragment_part_items layout. One
 * is a FrameLayout and the other four are LinearLayouts, all under a LinearLayout root. Inflating
 * produces the tree and passes it to bind. bind requires every entry and returns a holder whose
 * final fields never change.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProMainFragmentPartItemsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * This entry is a FrameLayout, unlike its four siblings. The layout must declare llItemActive
   * with a FrameLayout-compatible type, or the typed lookup in bind fails on the cast.
   */
  @NonNull
  public final FrameLayout llItemActive;

  @NonNull
  public final LinearLayout llItemDestination;

  @NonNull
  public final LinearLayout llItemHuoDong;

  @NonNull
  public final LinearLayout llItemTrips;

  @NonNull
  public final LinearLayout llItemYueBan;

  public ProMainFragmentPartItemsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout llItemActive, @NonNull LinearLayout llItemDestination,
      @NonNull LinearLayout llItemHuoDong, @NonNull LinearLayout llItemTrips,
      @NonNull LinearLayout llItemYueBan) {
    this.rootView = rootView;
    this.llItemActive = llItemActive;
    this.llItemDestination = llItemDestination;
    this.llItemHuoDong = llItemHuoDong;
    this.llItemTrips = llItemTrips;
    this.llItemYueBan = llItemYueBan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProMainFragmentPartItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProMainFragmentPartItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here. Attaching follows through addView when
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.pro_main_fragment_part_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProMainFragmentPartItemsBinding bind(@NonNull View rootView) {
    // Leaving the block early means the view with this id is missing.
    int id;
    // Each entry's id is recorded before its lookup, so a break passes that id to the error path.
    // The checks run in the fixed order Active, Destination, HuoDong, Trips, YueBan, and the first
    // gap stops the scan.
    missingId: {
      id = R.id.llItemActive;
      FrameLayout llItemActive = ViewBindings.findChildViewById(rootView, id);
      if (llItemActive == null) {
        break missingId;
      }

      id = R.id.llItemDestination;
      LinearLayout llItemDestination = ViewBindings.findChildViewById(rootView, id);
      if (llItemDestination == null) {
        break missingId;
      }

      id = R.id.llItemHuoDong;
      LinearLayout llItemHuoDong = ViewBindings.findChildViewById(rootView, id);
      if (llItemHuoDong == null) {
        break missingId;
      }

      id = R.id.llItemTrips;
      LinearLayout llItemTrips = ViewBindings.findChildViewById(rootView, id);
      if (llItemTrips == null) {
        break missingId;
      }

      id = R.id.llItemYueBan;
      LinearLayout llItemYueBan = ViewBindings.findChildViewById(rootView, id);
      if (llItemYueBan == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other type throws ClassCastException here, after all
      // five children have been found.
      return new ProMainFragmentPartItemsBinding((LinearLayout) rootView, llItemActive,
          llItemDestination, llItemHuoDong, llItemTrips, llItemYueBan);
    }
    // getResourceName gives the package:id/entry name of the missing entry, for example one ending
    // in id/llItemTrips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
