/*
 * Declares the data-binding holder for activity_amap, which has no view fields and no variables,
 * so the class consists only of inflate and bind factories that hand the layout id to
 * ViewDataBinding. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent() before delegating.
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

public abstract class ActivityAmapBinding extends ViewDataBinding {
  /**
   * The root and local field count go straight to ViewDataBinding; there are no views to store.
   */
  public ActivityAmapBinding(Object _bindingComponent, View _root, int _localFieldCount
      ) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityAmapBinding inflate(@NonNull LayoutInflater inflater) {
    // Fills in the default component so this overload shares the component-taking path.
    return ActivityAmapBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ActivityAmapBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_amap and returns the binding the runtime maps to
    // it; the cast assumes it is this type.
    return (ActivityAmapBinding)inflateInternal(inflater, R.layout.activity_amap, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityAmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityAmapBinding)inflateInternal(inflater, R.layout.activity_amap, null, false, component);
  }

  public static ActivityAmapBinding bind(@NonNull View view) {
    return ActivityAmapBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAmapBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from the activity_amap layout, since that layout id is what selects the
    // binding.
    return (ActivityAmapBinding)bind(component, view, R.layout.activity_amap);
  }
}
