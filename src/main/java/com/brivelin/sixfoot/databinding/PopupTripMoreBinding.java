/*
 * Holds direct references to the id-carrying views of the popup_trip_more layout, so callers can
 * wire clicks and change labels without findViewById. The layout declares no bindable variables,
 * so this class only stores views. The constructor copies each argument into a final field. The
 * static inflate and bind factories create or look up the binding through ViewDataBinding with
 * R.layout.popup_trip_more. Row containers are LinearLayouts, and the tv fields are TextViews,
 * most sharing a suffix with an ll row.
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
 * Binding for R.layout.popup_trip_more, the more-actions menu of a track.
 */
public abstract class PopupTripMoreBinding extends ViewDataBinding {
  /**
   * importPhoto is a LinearLayout row like the ll fields despite its different prefix.
   */
  @NonNull
  public final android.widget.LinearLayout importPhoto;

  @NonNull
  public final android.widget.LinearLayout llAnalysis;

  @NonNull
  public final android.widget.LinearLayout llCollect;

  @NonNull
  public final android.widget.LinearLayout llComment;

  @NonNull
  public final android.widget.LinearLayout llContinue;

  @NonNull
  public final android.widget.LinearLayout llDeleteLocal;

  @NonNull
  public final android.widget.LinearLayout llExport;

  @NonNull
  public final android.widget.LinearLayout llHome;

  @NonNull
  public final android.widget.LinearLayout llNav;

  @NonNull
  public final android.widget.LinearLayout llOfflineMap;

  @NonNull
  public final android.widget.LinearLayout llReference;

  @NonNull
  public final android.widget.LinearLayout llShare;

  @NonNull
  public final android.widget.LinearLayout llShareCard;

  @NonNull
  public final android.widget.LinearLayout llSyncFromCloud;

  /**
   * TextViews whose suffix matches an ll row, except tvDeleteHint, which sits beside llDeleteLocal
   * under a different name.
   */
  @NonNull
  public final android.widget.TextView tvAnalysis;

  @NonNull
  public final android.widget.TextView tvCollect;

  @NonNull
  public final android.widget.TextView tvComment;

  @NonNull
  public final android.widget.TextView tvDeleteHint;

  @NonNull
  public final android.widget.TextView tvExport;

  @NonNull
  public final android.widget.TextView tvReference;

  @NonNull
  public final android.widget.TextView tvShare;

  @NonNull
  public final android.widget.TextView tvShareCard;

  @NonNull
  public final android.widget.TextView tvSyncFromCloud;

  /**
   * Arguments are positional and many share a type, so swapping two LinearLayouts or two TextViews
   * still compiles but wires the wrong view; the subclass must pass them in exactly this order.
   * _localFieldCount is the number of observable fields the base will watch.
   */
  public PopupTripMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout importPhoto,
      android.widget.LinearLayout llAnalysis,
      android.widget.LinearLayout llCollect,
      android.widget.LinearLayout llComment,
      android.widget.LinearLayout llContinue,
      android.widget.LinearLayout llDeleteLocal,
      android.widget.LinearLayout llExport,
      android.widget.LinearLayout llHome,
      android.widget.LinearLayout llNav,
      android.widget.LinearLayout llOfflineMap,
      android.widget.LinearLayout llReference,
      android.widget.LinearLayout llShare,
      android.widget.LinearLayout llShareCard,
      android.widget.LinearLayout llSyncFromCloud,
      android.widget.TextView tvAnalysis,
      android.widget.TextView tvCollect,
      android.widget.TextView tvComment,
      android.widget.TextView tvDeleteHint,
      android.widget.TextView tvExport,
      android.widget.TextView tvReference,
      android.widget.TextView tvShare,
      android.widget.TextView tvShareCard,
      android.widget.TextView tvSyncFromCloud) {
    // The base constructor must run first; the assignments below only copy references, and nothing
    // is inflated here.
    super(_bindingComponent, _root, _localFieldCount);
    this.importPhoto = importPhoto;
    this.llAnalysis = llAnalysis;
    this.llCollect = llCollect;
    this.llComment = llComment;
    this.llContinue = llContinue;
    this.llDeleteLocal = llDeleteLocal;
    this.llExport = llExport;
    this.llHome = llHome;
    this.llNav = llNav;
    this.llOfflineMap = llOfflineMap;
    this.llReference = llReference;
    this.llShare = llShare;
    this.llShareCard = llShareCard;
    this.llSyncFromCloud = llSyncFromCloud;
    this.tvAnalysis = tvAnalysis;
    this.tvCollect = tvCollect;
    this.tvComment = tvComment;
    this.tvDeleteHint = tvDeleteHint;
    this.tvExport = tvExport;
    this.tvReference = tvReference;
    this.tvShare = tvShare;
    this.tvShareCard = tvShareCard;
    this.tvSyncFromCloud = tvSyncFromCloud;
  }

  @NonNull
  public static PopupTripMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupTripMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params, and with attachToRoot true the inflated view is also added to
    // root, as in LayoutInflater.
    return ViewDataBinding.<PopupTripMoreBinding>inflateInternal(inflater, R.layout.popup_trip_more, root, attachToRoot, component);
  }

  @NonNull
  public static PopupTripMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and detached, so the caller must place the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupTripMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PopupTripMoreBinding>inflateInternal(inflater, R.layout.popup_trip_more, null, false, component);
  }

  public static PopupTripMoreBinding bind(@NonNull View view) {
    // Delegates with the default component to the overload that looks up the binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupTripMoreBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for a view inflated from popup_trip_more; the cast relies on
    // the view matching that layout.
    return (PopupTripMoreBinding)bind(component, view, R.layout.popup_trip_more);
  }
}
