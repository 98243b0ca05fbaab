/*
 * Looks up the record data screen's views in an inflated view and stores them in the fragment's
 * fields: six dashboard item views and their container, a track line chart, and a radio group with
 * three buttons. No click listeners are attached, so unbind() only nulls the fields and the stored
 * target. Calling unbind() twice throws IllegalStateException.
 */
package com.brivelin.sixfootPro.biz.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.ui.DashboardDataItemView;
import com.brivelin.sixfootPro.ui.TrackLineChartView;

public class RecordDataFragment_ViewBinding<T extends RecordDataFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RecordDataFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested class, and the
    // quoted text names the field in that error. A layout that lacks any of these ids therefore
    // fails at bind time, not later as a null field.
    target.dashboardData0 = Utils.findRequiredViewAsType(source, R.id.dashboardData0, "field 'dashboardData0'", DashboardDataItemView.class);
    target.dashboardData1 = Utils.findRequiredViewAsType(source, R.id.dashboardData1, "field 'dashboardData1'", DashboardDataItemView.class);
    target.llDashboard = Utils.findRequiredViewAsType(source, R.id.llDashboard, "field 'llDashboard'", LinearLayout.class);
    target.dashboardData2 = Utils.findRequiredViewAsType(source, R.id.dashboardData2, "field 'dashboardData2'", DashboardDataItemView.class);
    target.dashboardData3 = Utils.findRequiredViewAsType(source, R.id.dashboardData3, "field 'dashboardData3'", DashboardDataItemView.class);
    target.dashboardData4 = Utils.findRequiredViewAsType(source, R.id.dashboardData4, "field 'dashboardData4'", DashboardDataItemView.class);
    target.dashboardData5 = Utils.findRequiredViewAsType(source, R.id.dashboardData5, "field 'dashboardData5'", DashboardDataItemView.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", TrackLineChartView.class);
    target.radioDateTime = Utils.findRequiredViewAsType(source, R.id.radioDateTime, "field 'radioDateTime'", RadioButton.class);
    target.radioDistance = Utils.findRequiredViewAsType(source, R.id.radioDistance, "field 'radioDistance'", RadioButton.class);
    target.radioOrder = Utils.findRequiredViewAsType(source, R.id.radioOrder, "field 'radioOrder'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field releases the fragment's hold on the view tree. Fragment code that reads
    // these fields after this point sees null.
    target.dashboardData0 = null;
    target.dashboardData1 = null;
    target.llDashboard = null;
    target.dashboardData2 = null;
    target.dashboardData3 = null;
    target.dashboardData4 = null;
    target.dashboardData5 = null;
    target.chart = null;
    target.radioDateTime = null;
    target.radioDistance = null;
    target.radioOrder = null;
    target.radioGroup = null;

    // Marks the binding as spent so that a second unbind() is caught.
    this.target = null;
  }
}
