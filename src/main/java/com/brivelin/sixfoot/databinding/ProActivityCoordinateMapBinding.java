/*
 * Holds typed references to the views of the pro_activity_coordinate_map layout: a MapView, a
 * MapApprovalView and two text views. The static bind and inflate methods without a component
 * fetch DataBindingUtil.getDefaultComponent() and pass it to deprecated overloads, which call the
 * ViewDataBinding helpers with this layout id and cast the result. A subclass supplies the views
 * in the constructor's parameter order.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amap.api.maps.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.map.MapApprovalView;

/**
 * Utility class to inflate views and bind bind with them.
 */
@SuppressWarnings("unused")
public abstract class ProActivityCoordinateMapBinding extends ViewDataBinding {

  @NonNull
  public final TextView addressView;

  @NonNull
  public final TextView coordinateView;

  @NonNull
  public final MapApprovalView mapApprovalView;

  @NonNull
  public final MapView mapView;

  /**
   * Parameter position, not name, decides which view lands in which field; the Impl passes slots
   * 3, 2, 5 and 4 in that order.
   */
  public ProActivityCoordinateMapBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MapApprovalView mapApprovalView, MapView mapView, TextView addressView,
      TextView coordinateView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mapApprovalView = mapApprovalView;
    this.mapView = mapView;
    this.addressView = addressView;
    this.coordinateView = coordinateView;
  }

  /**
   * Binds an inflated tree, which should come from pro_activity_coordinate_map because the layout
   * id is fixed below.
   */
  public static ProActivityCoordinateMapBinding bind(@NonNull View view) {
    return ProActivityCoordinateMapBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProActivityCoordinateMapBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ProActivityCoordinateMapBinding) bind(component, view, R.layout.pro_activity_coordinate_map);
  }

  @NonNull
  public static ProActivityCoordinateMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the overload that inflates with a null parent and does not attach.
    return ProActivityCoordinateMapBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProActivityCoordinateMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return ProActivityCoordinateMapBinding.inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProActivityCoordinateMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The parent supplies layout params, and attachToParent decides whether the root is added to
    // it.
    return (ProActivityCoordinateMapBinding)inflateInternal(inflater, R.layout.pro_activity_coordinate_map, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ProActivityCoordinateMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ProActivityCoordinateMapBinding)inflateInternal(inflater, R.layout.pro_activity_coordinate_map, null, false, component);
  }
}
