/*
 * Declares the binding type for the pro_main_fragment_part_split layout on top of the data binding
 * library. Every inflate and bind overload supplies DataBindingUtil's default component when none
 * is given, then delegates to ViewDataBinding. ViewDataBinding inflates or binds the layout by its
 * id and returns the concrete binding for it.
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
 * This class is abstract and adds no view fields, so the instance that callers receive is the
 * concrete binding the library creates for this layout.
 */
public abstract class ProMainFragmentPartSplitBinding extends ViewDataBinding {
  /**
   * The three arguments are passed unchanged to ViewDataBinding.
   */
  public ProMainFragmentPartSplitBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ProMainFragmentPartSplitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProMainFragmentPartSplitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProMainFragmentPartSplitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout by id and returns a binding for it. Unlike the view
    // binding classes, attaching is left to the library through the attachToParent argument.
    return ViewDataBinding.inflateInternal(inflater, R.layout.pro_main_fragment_part_split, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ProMainFragmentPartSplitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.pro_main_fragment_part_split, null, false, component);
  }

  public static ProMainFragmentPartSplitBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProMainFragmentPartSplitBinding bindView(@NonNull View view, @Nullable Object component) {
    // bind looks up the binding for this layout id on the given view and returns it as the generic
    // type, and the cast narrows it to this class. A view from a different layout does not yield
    // this binding.
    return (ProMainFragmentPartSplitBinding)bind(component, view, R.layout.pro_main_fragment_part_split);
  }
}
