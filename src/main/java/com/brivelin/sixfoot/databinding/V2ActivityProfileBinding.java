/*
 * Typed binding for the profile screen layout, holding direct references to its app bar and
 * toolbar views, a view pager with its tab strip, and the nested binding of an included header
 * part. A concrete subclass supplies all of these through the constructor, which stores them in
 * final fields. Callers get an instance from the static inflate or bind methods, which route
 * through ViewDataBinding with the layout id and DataBindingUtil's default component when none is
 * given.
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
 * Binding for R.layout.v2_activity_profile.
 */
public abstract class V2ActivityProfileBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.appbar.AppBarLayout appbar;

  @NonNull
  public final com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar;

  /**
   * A nested binding rather than a view; the header's own views are reached through it.
   */
  @NonNull
  public final com.brivelin.sixfoot.databinding.V2ProfileHeaderPartBinding headerPart;

  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;

  @NonNull
  public final androidx.viewpager.widget.ViewPager pager;

  @NonNull
  public final com.google.android.material.tabs.TabLayout pagerTabStrip;

  @NonNull
  public final android.widget.TextView sixfootLibToolbarTitle;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  public V2ActivityProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.appbar.AppBarLayout appbar,
      com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar,
      com.brivelin.sixfoot.databinding.V2ProfileHeaderPartBinding headerPart,
      androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout,
      androidx.viewpager.widget.ViewPager pager,
      com.google.android.material.tabs.TabLayout pagerTabStrip,
      android.widget.TextView sixfootLibToolbarTitle,
      androidx.appcompat.widget.Toolbar toolbar) {
    // Each view is assigned once into a final field; all are marked NonNull, so the subclass must
    // pass every one.
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.headerPart = headerPart;
    this.coordinatorLayout = coordinatorLayout;
    this.pager = pager;
    this.pagerTabStrip = pagerTabStrip;
    this.sixfootLibToolbarTitle = sixfootLibToolbarTitle;
    this.toolbar = toolbar;
  }

  @NonNull
  public static V2ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static V2ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The concrete instance for this layout id is created by ViewDataBinding and returned as this
    // type.
    return ViewDataBinding.<V2ActivityProfileBinding>inflateInternal(inflater, R.layout.v2_activity_profile, root, attachToRoot, component);
  }

  @NonNull
  public static V2ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static V2ActivityProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and false attach: the root is returned detached.
    return ViewDataBinding.<V2ActivityProfileBinding>inflateInternal(inflater, R.layout.v2_activity_profile, null, false, component);
  }

  public static V2ActivityProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static V2ActivityProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated profile layout; the base bind result is narrowed by
    // the cast.
    return (V2ActivityProfileBinding)bind(component, view, R.layout.v2_activity_profile);
  }
}
