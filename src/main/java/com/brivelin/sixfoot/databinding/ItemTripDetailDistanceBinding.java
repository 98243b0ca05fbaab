/*
 * Exposes the views of the trip-detail distance row layout and its one bindable DistanceData
 * variable. Every static inflate and bind factory ends in ViewDataBinding with
 * R.layout.item_trip_detail_distance and casts the result to this type. The overloads without a
 * component argument supply DataBindingUtil.getDefaultComponent(). Callers hand data in through
 * setDistanceData, which the subclass implements to store mDistanceData and schedule the view
 * update.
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

import com.brivelin.sixfoot.R;
import com.brivelin.v3.detail.model.DistanceData;

public abstract class ItemTripDetailDistanceBinding extends ViewDataBinding {
  @NonNull
  public final ImageView difficultyIconView;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final LinearLayout distanceContainer;

  /**
   * Holds the last value passed to setDistanceData and may be null; getDistanceData returns it
   * unchanged.
   */
  @Bindable
  public DistanceData mDistanceData;

  public ItemTripDetailDistanceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView difficultyIconView, TextView distanceText, LinearLayout distanceContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.difficultyIconView = difficultyIconView;
    this.distanceText = distanceText;
    this.distanceContainer = distanceContainer;
  }

  /**
   * The shown implementation stores the value in mDistanceData, marks it dirty and queues a
   * rebind, so the views change on the next binding pass rather than during this call.
   */
  public abstract void setDistanceData(@Nullable DistanceData distanceData);

  @Nullable
  public DistanceData getDistanceData() {
    return mDistanceData;
  }

  @NonNull
  public static ItemTripDetailDistanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and the caller adds it to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTripDetailDistanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable  Object component) {
    return (ItemTripDetailDistanceBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.item_trip_detail_distance, null, false, component);
  }

  @NonNull
  public static ItemTripDetailDistanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTripDetailDistanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemTripDetailDistanceBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.item_trip_detail_distance, root, attachToRoot, component);
  }

  /**
   * Wraps a view already inflated from item_trip_detail_distance instead of inflating a new one.
   */
  public static ItemTripDetailDistanceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTripDetailDistanceBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemTripDetailDistanceBinding) ViewDataBinding.bind(component, view,
        R.layout.item_trip_detail_distance);
  }
}
