/*
 * Declares the typed holder for the item_trip_detail_segment layout: a FrameLayout root, an inner
 * LinearLayout, six text views and one bindable SegmentData variable. Subclasses implement
 * setSegmentData, which stores the value in mSegmentData and schedules a rebind. getSegmentData
 * reads that field back. The inflate and bind overloads without a component pass DataBindingUtil's
 * default component; the other overloads call ViewDataBinding with this layout's resource id, so
 * the view given to bind must come from that layout.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.v3.detail.model.SegmentData;

public abstract class ItemTripDetailSegmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView segmentClimbView;

  @NonNull
  public final TextView segmentDescentView;

  @NonNull
  public final TextView segmentDistanceView;

  @NonNull
  public final TextView segmentNameView;

  @NonNull
  public final LinearLayout segmentRowContent;

  @NonNull
  public final FrameLayout segmentRowFrame;

  @NonNull
  public final TextView segmentSpeedView;

  @NonNull
  public final TextView segmentTimeView;

  /**
   * Holds the last value given to setSegmentData. It may be null, in which case executeBindings
   * writes null to every label and hides the name view.
   */
  @Bindable
  public SegmentData mSegmentData;

  /**
   * The parameter order differs from the field order, with speed ahead of row content and frame,
   * so a subclass must pass the views in exactly this order.
   */
  public ItemTripDetailSegmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView segmentClimbView, TextView segmentDescentView,
      TextView segmentDistanceView, TextView segmentNameView, TextView segmentSpeedView,
      LinearLayout segmentRowContent, FrameLayout segmentRowFrame, TextView segmentTimeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.segmentClimbView = segmentClimbView;
    this.segmentDescentView = segmentDescentView;
    this.segmentDistanceView = segmentDistanceView;
    this.segmentNameView = segmentNameView;
    this.segmentRowContent = segmentRowContent;
    this.segmentRowFrame = segmentRowFrame;
    this.segmentSpeedView = segmentSpeedView;
    this.segmentTimeView = segmentTimeView;
  }

  /**
   * Implementations must store the value and request a rebind; the views change only when
   * executeBindings runs.
   */
  public abstract void setSegmentData(@Nullable SegmentData segmentData);

  @Nullable
  public SegmentData getSegmentData() {
    return mSegmentData;
  }

  @NonNull
  public static ItemTripDetailSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_trip_detail_segment, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTripDetailSegmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_trip_detail_segment, null, false, component);
  }

  public static ItemTripDetailSegmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTripDetailSegmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemTripDetailSegmentBinding)bind(component, view, R.layout.item_trip_detail_segment);
  }
}
