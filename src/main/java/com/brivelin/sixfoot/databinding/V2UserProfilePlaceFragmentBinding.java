/*
 * Gives typed access to the swipe-to-refresh container, the endless recycler list and the
 * empty-state layout of one layout resource, either by inflating that layout or by wrapping a view
 * already inflated from it. Every public factory ends in the androidx ViewDataBinding helpers with
 * the same layout id. The plain inflate and bind overloads pass DataBindingUtil's default
 * DataBindingComponent.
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

/**
 * Abstract, so a subclass supplies the rebinding logic; the three view fields are final and set
 * once in the constructor.
 */
public abstract class V2UserProfilePlaceFragmentBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final EndLessRecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * _localFieldCount is the number of observable fields the subclass watches;
   * V2UserProfilePlaceFragmentBindingImpl passes 0.
   */
  public V2UserProfilePlaceFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout emptyView, EndLessRecyclerView recyclerView,
      SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Deprecated
  @NonNull
  public static V2UserProfilePlaceFragmentBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent,
      @Nullable Object component) {
    // Inflates the layout under root, adding the result to root only when attachToParent is true,
    // and returns the binding object for this layout.
    return ViewDataBinding.<V2UserProfilePlaceFragmentBinding>inflateInternal(inflater, R.layout.v2_user_profile_place_fragment, root, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static V2UserProfilePlaceFragmentBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<V2UserProfilePlaceFragmentBinding>inflateInternal(inflater, R.layout.v2_user_profile_place_fragment, null, false, component);
  }

  @NonNull
  public static V2UserProfilePlaceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent) {
    // DataBindingUtil.getDefaultComponent() is null unless one was installed with
    // setDefaultComponent.
    return inflateWithComponent(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static V2UserProfilePlaceFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static V2UserProfilePlaceFragmentBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The library resolves the binding from the layout id given here, so view must be the root of
    // this layout.
    return (V2UserProfilePlaceFragmentBinding)bind(component, view, R.layout.v2_user_profile_place_fragment);
  }

  public static V2UserProfilePlaceFragmentBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }
}
