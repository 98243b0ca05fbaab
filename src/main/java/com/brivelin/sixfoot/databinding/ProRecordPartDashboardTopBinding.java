/*
 * Binds the pro_record_part_dashboard_top layout: a LinearLayout root holding two
 * DashboardDataItemView children, dashboardData0 and dashboardData1. bind finds the two children
 * by id and passes the root in twice, as rootView and rootContainer, so both fields hold the same
 * object. If either child is missing, bind throws a NullPointerException naming the first id it
 * could not find.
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
import com.brivelin.sixfootPro.ui.DashboardDataItemView;

public final class ProRecordPartDashboardTopBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final DashboardDataItemView dashboardData0;

  @NonNull
  public final DashboardDataItemView dashboardData1;

  /**
   * Same object as rootView, because bind sets both from the one root view.
   */
  @NonNull
  public final LinearLayout rootContainer;

  public ProRecordPartDashboardTopBinding(@NonNull LinearLayout rootView,
      @NonNull DashboardDataItemView dashboardData0, @NonNull DashboardDataItemView dashboardData1,
      @NonNull LinearLayout rootContainer) {
    this.rootView = rootView;
    this.dashboardData0 = dashboardData0;
    this.dashboardData1 = dashboardData1;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProRecordPartDashboardTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProRecordPartDashboardTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.pro_record_part_dashboard_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProRecordPartDashboardTopBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // dashboardData0 is looked up before dashboardData1, so when both are absent the error names
      // dashboardData0.
      id = R.id.dashboardData0;
      DashboardDataItemView dashboardData0 = ViewBindings.findChildViewById(rootView, id);
      if (dashboardData0 == null) {
        break missingId;
      }

      id = R.id.dashboardData1;
      DashboardDataItemView dashboardData1 = ViewBindings.findChildViewById(rootView, id);
      if (dashboardData1 == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so it cannot trigger the missing-view path. A
      // root that is not a LinearLayout throws ClassCastException here.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new ProRecordPartDashboardTopBinding((LinearLayout) rootView, dashboardData0,
          dashboardData1, rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
