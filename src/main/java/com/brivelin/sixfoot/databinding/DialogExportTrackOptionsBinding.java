/*
 * Declares the data-binding form of the export-track options dialog, with six views held as final
 * fields that a concrete subclass supplies through the constructor. Every inflate and bind
 * overload ends in ViewDataBinding's inflateInternal or bind, keyed by the
 * dialog_export_track_options layout. Overloads without a component argument fill in
 * DataBindingUtil's default component. The deprecated overloads are the ones that take the
 * component explicitly.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

public abstract class DialogExportTrackOptionsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imClose;

  @NonNull
  public final LinearLayout itemGpx;

  @NonNull
  public final LinearLayout itemKmlPath;

  @NonNull
  public final LinearLayout itemKmlTrack;

  @NonNull
  public final LinearLayout itemKmx;

  @NonNull
  public final LinearLayout itemKmz;

  /**
   * Hands the component, root and observed-field count to ViewDataBinding before storing the
   * views, so the base class is set up first.
   */
  public DialogExportTrackOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imClose, LinearLayout itemGpx, LinearLayout itemKmlPath, LinearLayout itemKmlTrack,
      LinearLayout itemKmx, LinearLayout itemKmz) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imClose = imClose;
    this.itemGpx = itemGpx;
    this.itemKmlPath = itemKmlPath;
    this.itemKmlTrack = itemKmlTrack;
    this.itemKmx = itemKmx;
    this.itemKmz = itemKmz;
  }

  @NonNull
  public static DialogExportTrackOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogExportTrackOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // inflateInternal picks the concrete binding registered for this layout and returns it typed
    // as this class.
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_export_track_options, null, false, component);
  }

  @NonNull
  public static DialogExportTrackOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The caller's root supplies layout params and attachToRoot decides attachment; the default
    // component is filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogExportTrackOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_export_track_options, root, attachToRoot, component);
  }

  /**
   * For a view already inflated from this layout; binding uses the default component.
   */
  public static DialogExportTrackOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogExportTrackOptionsBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with this layout id; the cast assumes the view came from
    // this layout.
    return (DialogExportTrackOptionsBinding)bind(component, view, R.layout.dialog_export_track_options);
  }
}
