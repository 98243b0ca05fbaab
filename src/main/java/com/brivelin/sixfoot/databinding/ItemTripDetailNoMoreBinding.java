/*
 * Declares the binding for the no-more row, a layout with no view fields and no variables, so its
 * only members are the constructor and the static factories. The inflate overloads pass the
 * no-more layout id to ViewDataBinding.inflateInternal, bind hands it to ViewDataBinding's bind,
 * and the plain forms fill in DataBindingUtil.getDefaultComponent().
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

/**
 * Binding for R.layout.item_trip_detail_no_more. The layout binds no variables.
 */
public abstract class ItemTripDetailNoMoreBinding extends ViewDataBinding {
  /**
   * The local field count is handed straight to ViewDataBinding; nothing here uses it.
   */
  public ItemTripDetailNoMoreBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemTripDetailNoMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailNoMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root.
    return ViewDataBinding.<ItemTripDetailNoMoreBinding>inflateInternal(inflater, R.layout.item_trip_detail_no_more, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTripDetailNoMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailNoMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false gives a detached root.
    return ViewDataBinding.<ItemTripDetailNoMoreBinding>inflateInternal(inflater, R.layout.item_trip_detail_no_more, null, false, component);
  }

  public static ItemTripDetailNoMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTripDetailNoMoreBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from the no-more layout.
    return (ItemTripDetailNoMoreBinding)bind(component, view, R.layout.item_trip_detail_no_more);
  }
}
