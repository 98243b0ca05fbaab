/*
 * Typed data-binding handle for R.layout.activity_trip_export_show; because the class is abstract,
 * the static inflate and bind methods return an instance of a concrete subclass produced through
 * ViewDataBinding. Each overload without a component argument forwards
 * DataBindingUtil.getDefaultComponent() to the matching deprecated overload, so callers normally
 * use the shorter forms.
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
 * Binding for R.layout.activity_trip_export_show. The layout binds no variables.
 */
public abstract class ActivityTripExportShowBinding extends ViewDataBinding {
  public ActivityTripExportShowBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityTripExportShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTripExportShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout with the given parent and wraps the resulting view; component may be
    // null.
    return ViewDataBinding.<ActivityTripExportShowBinding>inflateInternal(inflater, R.layout.activity_trip_export_show, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTripExportShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTripExportShowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so layout parameters on the XML root are not resolved against a
    // container until the caller adds the view.
    return ViewDataBinding.<ActivityTripExportShowBinding>inflateInternal(inflater, R.layout.activity_trip_export_show, null, false, component);
  }

  public static ActivityTripExportShowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTripExportShowBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_trip_export_show layout; the cast assumes
    // bind returns this binding type for that layout id.
    return (ActivityTripExportShowBinding)bind(component, view, R.layout.activity_trip_export_show);
  }
}
