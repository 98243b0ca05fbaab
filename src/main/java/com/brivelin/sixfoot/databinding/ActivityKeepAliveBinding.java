/*
 * Declares the typed view fields and static entry points for the activity_keep_alive data-binding
 * layout: four LinearLayout sections, each reached by a field. Every inflate and bind overload
 * ends in a ViewDataBinding call keyed by R.layout.activity_keep_alive, which builds the concrete
 * binding for that layout. The overloads without a component argument use DataBindingUtil's
 * default component.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

public abstract class ActivityKeepAliveBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout ignoreBattery;

  @NonNull
  public final LinearLayout autoStart;

  @NonNull
  public final LinearLayout runBack;

  @NonNull
  public final LinearLayout sectionFour;

  /**
   * _localFieldCount goes straight to ViewDataBinding, which uses it to size its observed-field
   * tracking. The four views are stored as passed, so subclasses decide which bound view lands in
   * which field.
   */
  public ActivityKeepAliveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout ignoreBattery, LinearLayout autoStart, LinearLayout runBack,
      LinearLayout sectionFour) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ignoreBattery = ignoreBattery;
    this.autoStart = autoStart;
    this.runBack = runBack;
    this.sectionFour = sectionFour;
  }

  @NonNull
  public static ActivityKeepAliveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityKeepAliveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityKeepAliveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is forwarded to the library, unlike the view-binding classes, which attach by
    // hand.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_keep_alive, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityKeepAliveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument overload with no parent and no attachment, so the root comes back
    // detached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_keep_alive, null, false, component);
  }

  public static ActivityKeepAliveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityKeepAliveBinding bind(@NonNull View view, @Nullable Object component) {
    // The library's bind checks the view against this layout id, and the cast assumes the result
    // is this binding type.
    return (ActivityKeepAliveBinding)bind(component, view, R.layout.activity_keep_alive);
  }
}
