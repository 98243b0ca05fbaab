/*
 * Holds the view handles of the pro_share_footprint_crop_activity layout: two IconFontTextView
 * buttons, a PhotoView and a SquareFragmentLayout, each kept in a final field that is set once in
 * the constructor. Every inflate overload ends in ViewDataBinding.inflateInternal with this layout
 * id, and the bind overloads wrap a view that has already been inflated. Overloads that take no
 * component pass DataBindingUtil.getDefaultComponent(). A concrete subclass finds the views and
 * supplies the rebinding logic.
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
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfootPro.biz.video.view.SquareFragmentLayout;

public abstract class ProShareFootprintCropActivityBinding extends ViewDataBinding {
  @NonNull
  public final IconFontTextView btnCancel;

  @NonNull
  public final IconFontTextView btnChose;

  @NonNull
  public final PhotoView cropImageView;

  @NonNull
  public final SquareFragmentLayout frameImage;

  /**
   * Stores views that the subclass has already located in the inflated tree, and hands
   * _localFieldCount to the base class as the number of observed fields it must track.
   */
  public ProShareFootprintCropActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, IconFontTextView btnCancel, IconFontTextView btnChose,
      PhotoView cropImageView, SquareFragmentLayout frameImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnChose = btnChose;
    this.cropImageView = cropImageView;
    this.frameImage = frameImage;
  }

  @NonNull
  public static ProShareFootprintCropActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent view, so the returned root is not attached and the caller must place
    // it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProShareFootprintCropActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProShareFootprintCropActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library inflates R.layout.pro_share_footprint_crop_activity and builds the matching
    // binding class in one step, so the returned instance already has its views filled in.
    return ViewDataBinding.inflateInternal(inflater, R.layout.pro_share_footprint_crop_activity, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ProShareFootprintCropActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.pro_share_footprint_crop_activity, null, false, component);
  }

  public static ProShareFootprintCropActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProShareFootprintCropActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Finds or creates the binding for a view from this layout; the cast relies on the view having
    // been inflated from pro_share_footprint_crop_activity.
    return (ProShareFootprintCropActivityBinding)bind(component, view, R.layout.pro_share_footprint_crop_activity);
  }
}
