/*
 * Declares the typed data-binding holder for activity_web: a toolbar area with back and close
 * buttons, a progress bar and a frame for web content, bound to a WebPageViewModel. The static
 * inflate and bind overloads route through ViewDataBinding with either the default binding
 * component or one passed in, then cast the result to this type. Subclasses supply setViewModel,
 * which both stores the model and triggers a rebind, while getViewModel reads the field back.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.WebPageViewModel;

public abstract class ActivityWebBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout webContainer;

  /**
   * Holds whatever model setViewModel last stored. It is null until one is set, and getViewModel
   * returns it as is.
   */
  @Bindable
  public WebPageViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable objects the subclass tracks.
   */
  public ActivityWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, ImageButton closeButton, ProgressBar progressBar,
      AppBarLayout appBarLayout, Toolbar toolbar, FrameLayout webContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.progressBar = progressBar;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.webContainer = webContainer;
  }

  /**
   * Implementations must update mViewModel and schedule a rebind, because the views read it only
   * during binding.
   */
  public abstract void setViewModel(@Nullable WebPageViewModel viewModel);

  @Nullable
  public WebPageViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes no parent and never attaches, which suits an activity calling
    // setContentView with the root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal picks the concrete binding class registered for R.layout.activity_web. The
    // cast relies on that class extending this one.
    return (ActivityWebBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_web, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityWebBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_web, null, false, component);
  }

  public static ActivityWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWebBinding bind(@NonNull View view, @Nullable Object component) {
    // This overload binds a view that is already inflated. The view must be the root of an
    // activity_web layout for the lookup to resolve.
    return (ActivityWebBinding)ViewDataBinding.bind(component, view, R.layout.activity_web);
  }
}
