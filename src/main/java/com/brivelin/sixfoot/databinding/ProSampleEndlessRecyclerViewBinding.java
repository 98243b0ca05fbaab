/*
 * Declares the data-binding class for the pro_sample_endless_recycler_view layout and exposes its
 * empty view, endless list and swipe-refresh container as final fields. Every static factory leads
 * to one of two ViewDataBinding helpers: inflateInternal for a fresh inflation, or bind for a view
 * that already exists. When the caller passes no binding component, DataBindingUtil's default
 * component is filled in. The class is abstract, so a factory returns a concrete subclass, such as
 * the Impl in this package, whose constructor supplies the three views.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivelin.sixfoot.R;

import velverix.EndLessRecyclerView;

public abstract class ProSampleEndlessRecyclerViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final EndLessRecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Receives the three views already resolved by a subclass and keeps them in final fields;
   * _localFieldCount goes straight to ViewDataBinding as the number of observed local fields.
   */
  public ProSampleEndlessRecyclerViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout emptyView, EndLessRecyclerView recyclerView,
      SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public static ProSampleEndlessRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends in the two-argument overload below, which passes a null root and attach false, so the
    // hierarchy comes back detached and the caller must add getRoot() to a parent itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProSampleEndlessRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Only fills in the default binding component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProSampleEndlessRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot true, the inflated layout is also added to root.
    return ViewDataBinding.<ProSampleEndlessRecyclerViewBinding>inflateInternal(inflater, R.layout.pro_sample_endless_recycler_view, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ProSampleEndlessRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ProSampleEndlessRecyclerViewBinding>inflateInternal(inflater, R.layout.pro_sample_endless_recycler_view, null, false, component);
  }

  public static ProSampleEndlessRecyclerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProSampleEndlessRecyclerViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Reuses a view that is already inflated instead of inflating a new one; the cast assumes the
    // view came from pro_sample_endless_recycler_view.
    return (ProSampleEndlessRecyclerViewBinding)bind(component, view, R.layout.pro_sample_endless_recycler_view);
  }
}
