/*
 * Declares the binding for the altitude chart row. It holds the LineChart view and the bindable
 * AltitudeChartData, and leaves setAltitudeChartData to the concrete subclass, which marks the
 * binding dirty and schedules a rebind. The static inflate and bind methods all resolve to
 * ViewDataBinding with this layout's id, and the plain overloads supply
 * DataBindingUtil.getDefaultComponent() as the component.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.v3.detail.model.AltitudeChartData;
import com.github.mikephil.charting.charts.LineChart;

/**
 * Binding for R.layout.item_trip_detail_altitude_chart.
 */
public abstract class ItemTripDetailAltitudeChartBinding extends ViewDataBinding {
  @NonNull
  public final LineChart altitudeLineChart;

  /**
   * Assigning this field directly skips the dirty flag and the rebind that the subclass setter
   * performs.
   */
  @Bindable
  public AltitudeChartData mAltitudeChartData;

  public ItemTripDetailAltitudeChartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LineChart altitudeLineChart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.altitudeLineChart = altitudeLineChart;
  }

  /**
   * Implementations store the value, set a dirty bit and request a rebind; null is allowed and
   * leaves the altitude texts empty.
   */
  public abstract void setAltitudeChartData(@Nullable AltitudeChartData altitudeChartData);

  @Nullable
  public AltitudeChartData getAltitudeChartData() {
    return mAltitudeChartData;
  }

  @NonNull
  public static ItemTripDetailAltitudeChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailAltitudeChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemTripDetailAltitudeChartBinding>inflateInternal(inflater, R.layout.item_trip_detail_altitude_chart, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTripDetailAltitudeChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailAltitudeChartBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passing a null parent with attachToRoot false returns a detached view, so the parent's
    // layout params are not applied to the root.
    return ViewDataBinding.<ItemTripDetailAltitudeChartBinding>inflateInternal(inflater, R.layout.item_trip_detail_altitude_chart, null, false, component);
  }

  public static ItemTripDetailAltitudeChartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTripDetailAltitudeChartBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from this layout.
    return (ItemTripDetailAltitudeChartBinding)bind(component, view, R.layout.item_trip_detail_altitude_chart);
  }
}
