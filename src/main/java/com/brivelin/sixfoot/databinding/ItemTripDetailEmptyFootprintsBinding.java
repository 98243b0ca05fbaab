/*
 * Gives typed access to the empty-footprints placeholder layout, which has no bindable variables
 * and exposes no view fields. Every inflate and bind factory routes to ViewDataBinding with
 * R.layout.item_trip_detail_empty_footprints and casts the result, and the overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

public abstract class ItemTripDetailEmptyFootprintsBinding extends ViewDataBinding {
  public ItemTripDetailEmptyFootprintsBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    // The subclass passes zero for the local field count, because it watches no observable fields.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemTripDetailEmptyFootprintsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller attaches the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTripDetailEmptyFootprintsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable  Object component) {
    return (ItemTripDetailEmptyFootprintsBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.item_trip_detail_empty_footprints, null, false, component);
  }

  @NonNull
  public static ItemTripDetailEmptyFootprintsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root at once; with false, root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTripDetailEmptyFootprintsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemTripDetailEmptyFootprintsBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.item_trip_detail_empty_footprints, root, attachToRoot, component);
  }

  /**
   * Wraps an already inflated placeholder view.
   */
  public static ItemTripDetailEmptyFootprintsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTripDetailEmptyFootprintsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemTripDetailEmptyFootprintsBinding) ViewDataBinding.bind(component, view,
        R.layout.item_trip_detail_empty_footprints);
  }
}
