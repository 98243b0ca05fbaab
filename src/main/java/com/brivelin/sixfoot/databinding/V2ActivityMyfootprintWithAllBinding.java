/*
 * Typed entry point for the footprint-with-all layout. Static inflate and bind methods pass its
 * layout id to ViewDataBinding and return the result as this type; the overloads without a
 * component argument fill in DataBindingUtil's default component and delegate to the deprecated
 * overloads that accept one.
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
 * Binding for R.layout.v2_activity_myfootprint_with_all. The layout binds no variables.
 */
public abstract class V2ActivityMyfootprintWithAllBinding extends ViewDataBinding {
  public V2ActivityMyfootprintWithAllBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    // Passes the binding component, root view and observed local field count to ViewDataBinding as
    // given.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static V2ActivityMyfootprintWithAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static V2ActivityMyfootprintWithAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<V2ActivityMyfootprintWithAllBinding>inflateInternal(inflater, R.layout.v2_activity_myfootprint_with_all, root, attachToRoot, component);
  }

  @NonNull
  public static V2ActivityMyfootprintWithAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static V2ActivityMyfootprintWithAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and a false attach flag mean the root is returned detached, for the caller to
    // place.
    return ViewDataBinding.<V2ActivityMyfootprintWithAllBinding>inflateInternal(inflater, R.layout.v2_activity_myfootprint_with_all, null, false, component);
  }

  public static V2ActivityMyfootprintWithAllBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static V2ActivityMyfootprintWithAllBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout; the general binding from the base bind is narrowed
    // by the cast.
    return (V2ActivityMyfootprintWithAllBinding)bind(component, view, R.layout.v2_activity_myfootprint_with_all);
  }
}
