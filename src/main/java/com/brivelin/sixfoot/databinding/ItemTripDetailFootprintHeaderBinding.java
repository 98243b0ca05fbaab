/*
 * Exposes the footprint section header's views, addButton and headerText, and one bindable Boolean
 * that callers set through setShowAddFootprint. Every inflate and bind factory reaches
 * ViewDataBinding with R.layout.item_trip_detail_footprint_header and casts the result to this
 * type. The overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

public abstract class ItemTripDetailFootprintHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView addButton;

  @NonNull
  public final TextView headerText;

  /**
   * This is a boxed Boolean, so it can be null as well as true or false. Readers of
   * getShowAddFootprint must handle null before unboxing.
   */
  @Bindable
  public Boolean mShowAddFootprint;

  public ItemTripDetailFootprintHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView addButton, TextView headerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addButton = addButton;
    this.headerText = headerText;
  }

  public abstract void setShowAddFootprint(@Nullable Boolean showAddFootprint);

  @Nullable
  public Boolean getShowAddFootprint() {
    // Returns the field directly, with no default substituted for null.
    return mShowAddFootprint;
  }

  @NonNull
  public static ItemTripDetailFootprintHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, leaving the caller to add the root to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTripDetailFootprintHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable  Object component) {
    return (ItemTripDetailFootprintHeaderBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.item_trip_detail_footprint_header, null, false, component);
  }

  @NonNull
  public static ItemTripDetailFootprintHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters, and attachToRoot decides whether the header is also added
    // to it now.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTripDetailFootprintHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemTripDetailFootprintHeaderBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.item_trip_detail_footprint_header, root, attachToRoot, component);
  }

  public static ItemTripDetailFootprintHeaderBinding bind(@NonNull View view) {
    // Wraps a header view already inflated from item_trip_detail_footprint_header.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTripDetailFootprintHeaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemTripDetailFootprintHeaderBinding) ViewDataBinding.bind(component, view,
        R.layout.item_trip_detail_footprint_header);
  }
}
