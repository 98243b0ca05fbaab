/*
 * Abstract data-binding type for the footprint map layout, exposing its MapView and
 * MapApprovalView as final fields. The inflate and bind overloads that take no component supply
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated versions. Those versions
 * work by R.layout.v2_my_footprint_map. V2MyFootprintMapBindingImpl fills the fields and also owns
 * the included toolbar's binding.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.map.MapApprovalView;

public abstract class V2MyFootprintMapBinding extends ViewDataBinding {
  @NonNull
  public final MapApprovalView mapApproval;

  @NonNull
  public final MapView mapView;

  /**
   * The map views come from the Impl's mapped array, where mapView is slot 2 and mapApproval is
   * slot 3.
   */
  public V2MyFootprintMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MapApprovalView mapApproval, MapView mapView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mapApproval = mapApproval;
    this.mapView = mapView;
  }

  @NonNull
  public static V2MyFootprintMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the root is left unattached and layout params declared on it
    // are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static V2MyFootprintMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static V2MyFootprintMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view is added to root, so root must then be non-null.
    return ViewDataBinding.inflateInternal(inflater, R.layout.v2_my_footprint_map, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static V2MyFootprintMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.v2_my_footprint_map, null, false, component);
  }

  public static V2MyFootprintMapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static V2MyFootprintMapBinding bind(@NonNull View view, @Nullable Object component) {
    // Binding goes by the layout id; the cast expects view to come from v2_my_footprint_map.
    return (V2MyFootprintMapBinding)bind(component, view, R.layout.v2_my_footprint_map);
  }
}
