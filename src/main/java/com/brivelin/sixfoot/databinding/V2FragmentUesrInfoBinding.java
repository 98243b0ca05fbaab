/*
 * Abstract data-binding type for the user-info fragment layout, holding its bio, birth, gender and
 * location TextViews as final fields. Every inflate and bind overload that takes no component
 * supplies DataBindingUtil.getDefaultComponent(), so all calls converge on the two deprecated
 * component-taking methods. Those methods hand the layout id R.layout.v2_fragment_uesr_info to
 * ViewDataBinding, which builds the concrete instance. V2FragmentUesrInfoBindingImpl is the
 * subclass that fills the fields from the inflated view tree.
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

import com.brivelin.sixfoot.R;

public abstract class V2FragmentUesrInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvBio;

  @NonNull
  public final TextView tvBirth;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvLocation;

  /**
   * _localFieldCount is the number of observed fields the binding tracks, and the Impl passes 0;
   * the four TextViews arrive already cast from the mapped view array.
   */
  public V2FragmentUesrInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvBio, TextView tvBirth, TextView tvGender,
      TextView tvLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvBio = tvBio;
    this.tvBirth = tvBirth;
    this.tvGender = tvGender;
    this.tvLocation = tvLocation;
  }

  @NonNull
  public static V2FragmentUesrInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attach, so layout params declared on the root in XML are
    // not resolved against any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static V2FragmentUesrInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static V2FragmentUesrInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root, which must then be non-null.
    return ViewDataBinding.inflateInternal(inflater, R.layout.v2_fragment_uesr_info, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static V2FragmentUesrInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.v2_fragment_uesr_info, null, false, component);
  }

  public static V2FragmentUesrInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static V2FragmentUesrInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id, not the view's class, selects the binding that is built; the cast expects
    // that view really came from v2_fragment_uesr_info.
    return (V2FragmentUesrInfoBinding)bind(component, view, R.layout.v2_fragment_uesr_info);
  }
}
