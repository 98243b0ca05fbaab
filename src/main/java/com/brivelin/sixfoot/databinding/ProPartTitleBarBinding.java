/*
 * Exposes the pro_part_title_bar layout as a binding with no variables and no id-addressed views,
 * so the class is only a typed handle on the root. Instances come from the static inflate
 * factories, which go through ViewDataBinding with R.layout.pro_part_title_bar, or from bind on an
 * already inflated view. The overloads without a component argument pass DataBindingUtil's default
 * component.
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
 * Binding for R.layout.pro_part_title_bar. The layout binds no variables.
 */
public abstract class ProPartTitleBarBinding extends ViewDataBinding {
  /**
   * _localFieldCount is how many observable fields the base watches; the implementation passes 0.
   */
  public ProPartTitleBarBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ProPartTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProPartTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides, as in LayoutInflater, whether the new view is added to root; root also
    // supplies layout params.
    return ViewDataBinding.<ProPartTitleBarBinding>inflateInternal(inflater, R.layout.pro_part_title_bar, root, attachToRoot, component);
  }

  @NonNull
  public static ProPartTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProPartTitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and detached, so the caller places the returned root.
    return ViewDataBinding.<ProPartTitleBarBinding>inflateInternal(inflater, R.layout.pro_part_title_bar, null, false, component);
  }

  public static ProPartTitleBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProPartTitleBarBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from pro_part_title_bar.
    return (ProPartTitleBarBinding)bind(component, view, R.layout.pro_part_title_bar);
  }
}
