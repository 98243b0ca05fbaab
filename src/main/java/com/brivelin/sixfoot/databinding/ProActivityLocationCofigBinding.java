/*
 * Holds the two CheckBox views of the pro_activity_location_cofig layout and offers static bind
 * and inflate factories. The factories without a component fetch
 * DataBindingUtil.getDefaultComponent() and pass it to deprecated overloads, which call the
 * ViewDataBinding helpers with this layout id and cast the result. A subclass supplies both boxes
 * in constructor parameter order.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

/**
 * Utility class to inflate views and bind bind with them.
 */
@SuppressWarnings("unused")
public abstract class ProActivityLocationCofigBinding extends ViewDataBinding {

  @NonNull
  public final CheckBox gdSwitchBox;

  @NonNull
  public final CheckBox gpsSwitchBox;

  /**
   * Order matters: the Impl passes slot 4 as gdSwitchBox and slot 3 as gpsSwitchBox.
   */
  public ProActivityLocationCofigBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox gdSwitchBox, CheckBox gpsSwitchBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gdSwitchBox = gdSwitchBox;
    this.gpsSwitchBox = gpsSwitchBox;
  }

  /**
   * Binds an inflated tree, which should come from pro_activity_location_cofig because the
   * overload fixes that layout id.
   */
  public static ProActivityLocationCofigBinding bind(@NonNull View view) {
    return ProActivityLocationCofigBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProActivityLocationCofigBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ProActivityLocationCofigBinding) bind(component, view, R.layout.pro_activity_location_cofig);
  }

  @NonNull
  public static ProActivityLocationCofigBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the overload that uses a null parent and does not attach.
    return ProActivityLocationCofigBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProActivityLocationCofigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, and attachToParent decides whether the root is added to
    // it.
    return ProActivityLocationCofigBinding.inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProActivityLocationCofigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return (ProActivityLocationCofigBinding)inflateInternal(inflater, R.layout.pro_activity_location_cofig, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ProActivityLocationCofigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ProActivityLocationCofigBinding)inflateInternal(inflater, R.layout.pro_activity_location_cofig, null, false, component);
  }
}
