/*
 * Declares the typed holder for the item_trip_detail_segment_table layout: a single LinearLayout,
 * segmentRowsContainer, plus one bindable SegmentTableData variable. Subclasses implement
 * setSegmentTableData, and getSegmentTableData reads the stored field back. The inflate and bind
 * overloads without a component forward DataBindingUtil's default component to the overloads that
 * take one. Those call ViewDataBinding with this layout's resource id, so the view given to bind
 * must come from that layout.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.v3.detail.model.SegmentTableData;

public abstract class ItemTripDetailSegmentTableBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout segmentRowsContainer;

  @Bindable
  public SegmentTableData mSegmentTableData;

  public ItemTripDetailSegmentTableBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout segmentRowsContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.segmentRowsContainer = segmentRowsContainer;
  }

  /**
   * Abstract, so the concrete holder decides how the value is stored and whether a rebind follows.
   */
  public abstract void setSegmentTableData(@Nullable SegmentTableData segmentTableData);

  @Nullable
  public SegmentTableData getSegmentTableData() {
    return mSegmentTableData;
  }

  @NonNull
  public static ItemTripDetailSegmentTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailSegmentTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_trip_detail_segment_table, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTripDetailSegmentTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailSegmentTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must attach the returned root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_trip_detail_segment_table, null, false, component);
  }

  public static ItemTripDetailSegmentTableBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTripDetailSegmentTableBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so a view from another layout fails here.
    return (ItemTripDetailSegmentTableBinding)bind(component, view, R.layout.item_trip_detail_segment_table);
  }
}
