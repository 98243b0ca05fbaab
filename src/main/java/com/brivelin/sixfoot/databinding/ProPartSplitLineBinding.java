/*
 * Base binding for the pro_part_split_line layout, which exposes no child views. The overloads
 * without a component fill in DataBindingUtil's default component. The component overloads inflate
 * or bind through ViewDataBinding with this layout id, which yields the
 * ProPartSplitLineBindingImpl subclass.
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

public abstract class ProPartSplitLineBinding extends ViewDataBinding {
  /**
   * Has no fields of its own; all three arguments go to ViewDataBinding, and the concrete subclass
   * passes 0 for the local field count.
   */
  public ProPartSplitLineBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ProPartSplitLineBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component, so the detached and component paths share one
    // implementation.
    return ProPartSplitLineBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout with the given binding component, passed as an Object.
   */
  @Deprecated
  @NonNull
  public static ProPartSplitLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment: the returned root must be added to a container by the caller.
    return ViewDataBinding.<ProPartSplitLineBinding>inflateInternal(inflater, R.layout.pro_part_split_line, null, false, component);
  }

  @NonNull
  public static ProPartSplitLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ProPartSplitLineBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout into the given parent with the given binding component, passed as an Object.
   */
  @Deprecated
  @NonNull
  public static ProPartSplitLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root gives the inflated view its layout params even when attachToRoot is false.
    return ViewDataBinding.<ProPartSplitLineBinding>inflateInternal(inflater, R.layout.pro_part_split_line, root, attachToRoot, component);
  }

  public static ProPartSplitLineBinding bind(@NonNull View view) {
    return ProPartSplitLineBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds the view with the given binding component, passed as an Object.
   */
  @Deprecated
  public static ProPartSplitLineBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows ViewDataBinding's result, so the view must belong to this layout.
    return (ProPartSplitLineBinding)bind(component, view, R.layout.pro_part_split_line);
  }
}
