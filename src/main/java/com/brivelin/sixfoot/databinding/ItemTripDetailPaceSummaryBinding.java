/*
 * Abstract base for the pace summary layout's binding. It owns no id-addressed views, only the
 * bindable PaceSummaryData held in mPaceSummaryData. The static inflate and bind factories resolve
 * R.layout.item_trip_detail_pace_summary through ViewDataBinding and return the concrete binding
 * typed as this class. The implementation's setPaceSummaryData stores the value and schedules a
 * rebind, and getPaceSummaryData reads the field back; it is null until something is set.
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
import com.brivelin.v3.detail.model.PaceSummaryData;

/**
 * Binding for R.layout.item_trip_detail_pace_summary.
 */
public abstract class ItemTripDetailPaceSummaryBinding extends ViewDataBinding {
  /**
   * Writing this field directly skips the dirty flag and rebind that setPaceSummaryData performs,
   * so the views would keep the old text.
   */
  @Bindable
  public PaceSummaryData mPaceSummaryData;

  /**
   * _localFieldCount is the number of observable fields the base watches; the implementation
   * passes 0.
   */
  public ItemTripDetailPaceSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setPaceSummaryData(@Nullable PaceSummaryData paceSummaryData);

  @Nullable
  public PaceSummaryData getPaceSummaryData() {
    return mPaceSummaryData;
  }

  @NonNull
  public static ItemTripDetailPaceSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one was installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailPaceSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemTripDetailPaceSummaryBinding>inflateInternal(inflater, R.layout.item_trip_detail_pace_summary, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTripDetailPaceSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailPaceSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attach, so the caller places the returned root view.
    return ViewDataBinding.<ItemTripDetailPaceSummaryBinding>inflateInternal(inflater, R.layout.item_trip_detail_pace_summary, null, false, component);
  }

  public static ItemTripDetailPaceSummaryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTripDetailPaceSummaryBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from this layout; the cast relies on that.
    return (ItemTripDetailPaceSummaryBinding)bind(component, view, R.layout.item_trip_detail_pace_summary);
  }
}
