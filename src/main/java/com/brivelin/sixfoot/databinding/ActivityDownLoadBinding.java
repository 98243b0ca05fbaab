/*
 * Declares the typed view fields of the download layout as an abstract data-binding base.
 * Instances are concrete subclasses that ViewDataBinding's inflate and bind helpers create for
 * R.layout.activity_down_load. Each overload without a component argument fills in
 * DataBindingUtil.getDefaultComponent() and forwards to the overload that takes one.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

public abstract class ActivityDownLoadBinding extends ViewDataBinding {
  @NonNull
  public final TextView mCancelBtn;

  @NonNull
  public final Button mConfirmBtn;

  @NonNull
  public final TextView mDownloadContent;

  @NonNull
  public final TextView mDownloadTitle;

  /**
   * _bindingComponent, _root and _localFieldCount go straight to ViewDataBinding; the four views
   * are stored exactly as the subclass passes them.
   */
  public ActivityDownLoadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView mCancelBtn, Button mConfirmBtn, TextView mDownloadContent,
      TextView mDownloadTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mCancelBtn = mCancelBtn;
    this.mConfirmBtn = mConfirmBtn;
    this.mDownloadContent = mDownloadContent;
    this.mDownloadTitle = mDownloadTitle;
  }

  @NonNull
  public static ActivityDownLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDownLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDownLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it, cast to this
    // type; root and attachToRoot are used as in LayoutInflater.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_down_load, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityDownLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_down_load, null, false, component);
  }

  public static ActivityDownLoadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDownLoadBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an already inflated view by layout id; the cast succeeds only if
    // that view came from activity_down_load.
    return (ActivityDownLoadBinding)bind(component, view, R.layout.activity_down_load);
  }
}
