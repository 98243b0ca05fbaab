/*
 * Holds typed references to the views of the pro_record_fragment_data layout: a chart, four
 * dashboard item views, a radio group and three radio buttons. Callers either use one of the
 * inflate methods, which build the layout and pass its root to bind, or call bind directly on a
 * view tree that is already inflated. bind looks up each required child by id and builds the
 * binding only when every lookup succeeds. Otherwise it throws a NullPointerException naming the
 * first id it could not find. All fields are final, so a binding stays tied to the one view tree
 * it was built from.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.ui.DashboardDataItemView;
import com.brivelin.sixfootPro.ui.TrackLineChartView;

public final class ProRecordFragmentDataBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the given view to LinearLayout, so a root of any other type
   * fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TrackLineChartView chart;

  @NonNull
  public final DashboardDataItemView dashboardData2;

  @NonNull
  public final DashboardDataItemView dashboardData3;

  @NonNull
  public final DashboardDataItemView dashboardData4;

  @NonNull
  public final DashboardDataItemView dashboardData5;

  @NonNull
  public final RadioButton radioDateTime;

  @NonNull
  public final RadioButton radioDistance;

  /**
   * The group and its three buttons are each looked up from rootView separately. bind does not
   * check that the buttons sit inside this group.
   */
  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioOrder;

  public ProRecordFragmentDataBinding(@NonNull LinearLayout rootView,
      @NonNull TrackLineChartView chart, @NonNull DashboardDataItemView dashboardData2,
      @NonNull DashboardDataItemView dashboardData3, @NonNull DashboardDataItemView dashboardData4,
      @NonNull DashboardDataItemView dashboardData5, @NonNull RadioButton radioDateTime,
      @NonNull RadioButton radioDistance, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton radioOrder) {
    this.rootView = rootView;
    this.chart = chart;
    this.dashboardData2 = dashboardData2;
    this.dashboardData3 = dashboardData3;
    this.dashboardData4 = dashboardData4;
    this.dashboardData5 = dashboardData5;
    this.radioDateTime = radioDateTime;
    this.radioDistance = radioDistance;
    this.radioGroup = radioGroup;
    this.radioOrder = radioOrder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProRecordFragmentDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the returned root has no parent until the caller adds
    // it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProRecordFragmentDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so parent only supplies layout parameters here.
    // Attaching, when asked for, is done by the explicit addView below.
    View root = inflater.inflate(R.layout.pro_record_fragment_data, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProRecordFragmentDataBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any lookup that returns null breaks out of this block, skipping the constructor and falling
    // through to the throw below. The lookups run in field order, so only the first missing view
    // is reported.
    missingId: {
      id = R.id.chart;
      TrackLineChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.dashboardData2;
      DashboardDataItemView dashboardData2 = ViewBindings.findChildViewById(rootView, id);
      if (dashboardData2 == null) {
        break missingId;
      }

      id = R.id.dashboardData3;
      DashboardDataItemView dashboardData3 = ViewBindings.findChildViewById(rootView, id);
      if (dashboardData3 == null) {
        break missingId;
      }

      id = R.id.dashboardData4;
      DashboardDataItemView dashboardData4 = ViewBindings.findChildViewById(rootView, id);
      if (dashboardData4 == null) {
        break missingId;
      }

      id = R.id.dashboardData5;
      DashboardDataItemView dashboardData5 = ViewBindings.findChildViewById(rootView, id);
      if (dashboardData5 == null) {
        break missingId;
      }

      id = R.id.radioDateTime;
      RadioButton radioDateTime = ViewBindings.findChildViewById(rootView, id);
      if (radioDateTime == null) {
        break missingId;
      }

      id = R.id.radioDistance;
      RadioButton radioDistance = ViewBindings.findChildViewById(rootView, id);
      if (radioDistance == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radioOrder;
      RadioButton radioOrder = ViewBindings.findChildViewById(rootView, id);
      if (radioOrder == null) {
        break missingId;
      }

      // Reached only when all nine lookups found their view.
      return new ProRecordFragmentDataBinding((LinearLayout) rootView, chart, dashboardData2,
          dashboardData3, dashboardData4, dashboardData5, radioDateTime, radioDistance, radioGroup,
          radioOrder);
    }
    // id still holds the value of the lookup that failed, and getResourceName turns it into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
