/*
 * Declares the typed holder for the item_trip_detail_speed_chart layout. It holds an
 * MPAndroidChart LineChart, a chart container, a speed label and a toggle row made of a container,
 * an icon and a text view. It carries two bindable variables, a SpeedChartData value and a
 * nullable Boolean visibility flag; subclasses implement their setters, and the getters read the
 * stored fields. The inflate and bind overloads without a component forward DataBindingUtil's
 * default component, and the rest call ViewDataBinding with this layout's resource id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.LineChart;
import com.brivelin.sixfoot.R;
import com.brivelin.v3.detail.model.SpeedChartData;

public abstract class ItemTripDetailSpeedChartBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout chartContainer;

  @NonNull
  public final TextView speedLabel;

  @NonNull
  public final LineChart speedLineChart;

  @NonNull
  public final LinearLayout toggleContainer;

  @NonNull
  public final ImageView toggleIconView;

  @NonNull
  public final TextView toggleTextView;

  @Bindable
  public SpeedChartData mSpeedChartData;

  /**
   * A boxed Boolean, so it can be null as well as true or false; code that reads it as a primitive
   * must handle null first.
   */
  @Bindable
  public Boolean mSpeedChartVisible;

  /**
   * The chart comes first in the parameter list but is assigned after the label, so a subclass
   * must pass its arguments in exactly this order.
   */
  public ItemTripDetailSpeedChartBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LineChart speedLineChart, LinearLayout chartContainer,
      TextView speedLabel, LinearLayout toggleContainer, ImageView toggleIconView,
      TextView toggleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chartContainer = chartContainer;
    this.speedLabel = speedLabel;
    this.speedLineChart = speedLineChart;
    this.toggleContainer = toggleContainer;
    this.toggleIconView = toggleIconView;
    this.toggleTextView = toggleTextView;
  }

  public abstract void setSpeedChartData(@Nullable SpeedChartData speedChartData);

  @Nullable
  public SpeedChartData getSpeedChartData() {
    return mSpeedChartData;
  }

  /**
   * Accepts null as a valid value, matching the boxed field it fills.
   */
  public abstract void setSpeedChartVisible(@Nullable Boolean speedChartVisible);

  @Nullable
  public Boolean getSpeedChartVisible() {
    return mSpeedChartVisible;
  }

  @NonNull
  public static ItemTripDetailSpeedChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailSpeedChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_trip_detail_speed_chart, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTripDetailSpeedChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailSpeedChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must attach the returned root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_trip_detail_speed_chart, null, false, component);
  }

  public static ItemTripDetailSpeedChartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTripDetailSpeedChartBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so the view must come from item_trip_detail_speed_chart.
    return (ItemTripDetailSpeedChartBinding)bind(component, view, R.layout.item_trip_detail_speed_chart);
  }
}
