/*
 * Abstract base for the binding of one pace row layout. It keeps the two views addressed by id,
 * paceBarView and paceContainerView, and the bindable PaceData in mPaceData. Callers get an
 * instance through the inflate or bind factories, which resolve R.layout.item_trip_detail_pace
 * through ViewDataBinding and cast the result. The implementation's setPaceData stores the value
 * and schedules a rebind, and getPaceData reads the field back.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.v3.detail.model.PaceData;

/**
 * Binding for R.layout.item_trip_detail_pace: one kilometre of the pace table.
 */
public abstract class ItemTripDetailPaceBinding extends ViewDataBinding {
  @NonNull
  public final View paceBarView;

  @NonNull
  public final FrameLayout paceContainerView;

  @Bindable
  public PaceData mPaceData;

  /**
   * _localFieldCount tells the base how many observable fields it must watch; the implementation
   * passes 0.
   */
  public ItemTripDetailPaceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View paceBarView,
      FrameLayout paceContainerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.paceBarView = paceBarView;
    this.paceContainerView = paceContainerView;
  }

  public abstract void setPaceData(@Nullable PaceData paceData);

  @Nullable
  public PaceData getPaceData() {
    return mPaceData;
  }

  @NonNull
  public static ItemTripDetailPaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component from DataBindingUtil, which is null unless one was installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailPaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Follows LayoutInflater: root supplies layout params, and with attachToRoot true the inflated
    // view is also added to root.
    return ViewDataBinding.<ItemTripDetailPaceBinding>inflateInternal(inflater, R.layout.item_trip_detail_pace, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTripDetailPaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailPaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // view itself.
    return ViewDataBinding.<ItemTripDetailPaceBinding>inflateInternal(inflater, R.layout.item_trip_detail_pace, null, false, component);
  }

  public static ItemTripDetailPaceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTripDetailPaceBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for a view already inflated from item_trip_detail_pace; the
    // cast relies on the view matching that layout.
    return (ItemTripDetailPaceBinding)bind(component, view, R.layout.item_trip_detail_pace);
  }
}
