/*
 * Abstract data-binding holder for the v2_activity_zoom_out layout, exposing its PhotoView as
 * ivCover. The two-argument inflate overloads and the one-argument bind supply DataBindingUtil's
 * default component. Every inflate path ends in ViewDataBinding.inflateInternal with this layout
 * id, and every bind path ends in ViewDataBinding.bind. A concrete subclass supplies the binding
 * logic.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.chrisbanes.photoview.PhotoView;
import com.brivelin.sixfoot.R;

public abstract class V2ActivityZoomOutBinding extends ViewDataBinding {
  @NonNull
  public final PhotoView ivCover;

  public V2ActivityZoomOutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PhotoView ivCover) {
    // _localFieldCount is the number of observable fields this binding tracks; subclasses pass it
    // through unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCover = ivCover;
  }

  @NonNull
  public static V2ActivityZoomOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static V2ActivityZoomOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static V2ActivityZoomOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the matching binding, attaching it to root
    // only when attachToRoot is true.
    return ViewDataBinding.<V2ActivityZoomOutBinding>inflateInternal(inflater, R.layout.v2_activity_zoom_out, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static V2ActivityZoomOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and no attach, so the result is a detached view tree.
    return ViewDataBinding.<V2ActivityZoomOutBinding>inflateInternal(inflater, R.layout.v2_activity_zoom_out, null, false, component);
  }

  public static V2ActivityZoomOutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static V2ActivityZoomOutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from v2_activity_zoom_out; the layout id passed here
    // is what selects the binding class.
    return (V2ActivityZoomOutBinding)bind(component, view, R.layout.v2_activity_zoom_out);
  }
}
