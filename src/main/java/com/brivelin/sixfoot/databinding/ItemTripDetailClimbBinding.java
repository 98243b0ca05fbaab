/*
 * Declares the binding for the climb row. It holds eleven views that the subclass finds by id,
 * from the expand toggle to the three segment bars, their percentage and value texts and the
 * TripDetailClimbRingView, plus two bindable values, ClimbData and the expanded flag. The setters
 * are left to the concrete subclass, which folds both values into the dirty flags read by
 * executeBindings. The static inflate and bind overloads end in ViewDataBinding with the climb
 * layout id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.v3.detail.model.ClimbData;
import com.brivelin.v3.detail.view.TripDetailClimbRingView;

/**
 * Binding for R.layout.item_trip_detail_climb: ascent and descent, and the climb, flat and
 * descent shares that open when the section is expanded.
 */
public abstract class ItemTripDetailClimbBinding extends ViewDataBinding {
  @NonNull
  public final ImageView expandToggle;

  @NonNull
  public final View firstSegmentBar;

  @NonNull
  public final TextView firstSegmentPercentText;

  @NonNull
  public final TextView firstSegmentValueText;

  @NonNull
  public final View secondSegmentBar;

  @NonNull
  public final TextView secondSegmentPercentText;

  @NonNull
  public final TextView secondSegmentValueText;

  /**
   * Its type must match the view in the layout, or the cast in the subclass constructor throws.
   */
  @NonNull
  public final TripDetailClimbRingView segmentBar;

  @NonNull
  public final View thirdSegmentBar;

  @NonNull
  public final TextView thirdSegmentPercentText;

  @NonNull
  public final TextView thirdSegmentValueText;

  @Bindable
  public ClimbData mData;

  /**
   * Boxed, so it can be null; the subclass unboxes null as false, which hides the segment detail.
   */
  @Bindable
  public Boolean mExpanded;

  /**
   * The view parameters come in alphabetical field order, and the subclass passes array slots 4 to
   * 14 in that same order, so adding a view means shifting both lists together.
   */
  public ItemTripDetailClimbBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView expandToggle,
      View firstSegmentBar,
      TextView firstSegmentPercentText,
      TextView firstSegmentValueText,
      View secondSegmentBar,
      TextView secondSegmentPercentText,
      TextView secondSegmentValueText,
      TripDetailClimbRingView segmentBar,
      View thirdSegmentBar,
      TextView thirdSegmentPercentText,
      TextView thirdSegmentValueText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.expandToggle = expandToggle;
    this.firstSegmentBar = firstSegmentBar;
    this.firstSegmentPercentText = firstSegmentPercentText;
    this.firstSegmentValueText = firstSegmentValueText;
    this.secondSegmentBar = secondSegmentBar;
    this.secondSegmentPercentText = secondSegmentPercentText;
    this.secondSegmentValueText = secondSegmentValueText;
    this.segmentBar = segmentBar;
    this.thirdSegmentBar = thirdSegmentBar;
    this.thirdSegmentPercentText = thirdSegmentPercentText;
    this.thirdSegmentValueText = thirdSegmentValueText;
  }

  /**
   * Null is accepted; the subclass then writes null to the ascent and descent texts.
   */
  public abstract void setData(@Nullable ClimbData data);

  @Nullable
  public ClimbData getData() {
    return mData;
  }

  /**
   * Changing this alone still rewrites the ascent and descent texts, because the subclass tests
   * all of its bits with one mask.
   */
  public abstract void setExpanded(@Nullable Boolean expanded);

  @Nullable
  public Boolean getExpanded() {
    return mExpanded;
  }

  @NonNull
  public static ItemTripDetailClimbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailClimbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemTripDetailClimbBinding>inflateInternal(inflater, R.layout.item_trip_detail_climb, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTripDetailClimbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripDetailClimbBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and no attach give a detached root without the parent's layout params.
    return ViewDataBinding.<ItemTripDetailClimbBinding>inflateInternal(inflater, R.layout.item_trip_detail_climb, null, false, component);
  }

  public static ItemTripDetailClimbBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTripDetailClimbBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemTripDetailClimbBinding)bind(component, view, R.layout.item_trip_detail_climb);
  }
}
