/*
 * Abstract data-binding type for the offline map screen, holding fourteen views as final fields:
 * cancel, reset and next buttons, zoom in and out icons, map-type and location buttons, the area
 * tip and its acknowledge text, the bottom bar, the map, the approval view, the rectangle view and
 * the map-level label. The overloads without a component supply
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated versions. Those versions
 * inflate or bind by R.layout.v2_offline_map_activity. V2OfflineMapActivityBindingImpl fills the
 * fields from slots of the mapped view array and owns the included toolbar binding.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.views.RectView;
import com.brivelin.sixfootPro.map.MapApprovalView;

public abstract class V2OfflineMapActivityBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageView btnMaps;

  @NonNull
  public final ImageView btnMyLocation;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final TextView btnReset;

  /**
   * btnZoomIn and btnZoomOut are IconFontTextView instances, not ImageView instances like btnMaps
   * and btnMyLocation, so code that sets them must use the matching view type.
   */
  @NonNull
  public final IconFontTextView btnZoomIn;

  @NonNull
  public final IconFontTextView btnZoomOut;

  @NonNull
  public final LinearLayout layoutAreaTip;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final MapApprovalView mapApproval;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final RectView rectView;

  @NonNull
  public final TextView tvMapLevel;

  @NonNull
  public final TextView tvTipKnown;

  /**
   * Parameters are sorted by field name rather than by layout order; the Impl therefore passes
   * slot numbers out of sequence, for example slot 13 for btnCancel, which comes first.
   */
  public V2OfflineMapActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCancel, ImageView btnMaps, ImageView btnMyLocation, TextView btnNext,
      TextView btnReset, IconFontTextView btnZoomIn, IconFontTextView btnZoomOut,
      LinearLayout layoutAreaTip, LinearLayout llBottom, MapApprovalView mapApproval, MapView mapView,
      RectView rectView, TextView tvMapLevel, TextView tvTipKnown) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnMaps = btnMaps;
    this.btnMyLocation = btnMyLocation;
    this.btnNext = btnNext;
    this.btnReset = btnReset;
    this.btnZoomIn = btnZoomIn;
    this.btnZoomOut = btnZoomOut;
    this.layoutAreaTip = layoutAreaTip;
    this.llBottom = llBottom;
    this.mapApproval = mapApproval;
    this.mapView = mapView;
    this.rectView = rectView;
    this.tvMapLevel = tvMapLevel;
    this.tvTipKnown = tvTipKnown;
  }

  @NonNull
  public static V2OfflineMapActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the root is left unattached and its declared layout params
    // are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static V2OfflineMapActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the component-taking overload, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static V2OfflineMapActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view is added to root, so root must then be non-null.
    return ViewDataBinding.inflateInternal(inflater, R.layout.v2_offline_map_activity, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static V2OfflineMapActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the overload above with a null root and attachToRoot false.
    return ViewDataBinding.inflateInternal(inflater, R.layout.v2_offline_map_activity, null, false, component);
  }

  public static V2OfflineMapActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static V2OfflineMapActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Binding goes by the layout id; the cast expects view to come from v2_offline_map_activity.
    return (V2OfflineMapActivityBinding)bind(component, view, R.layout.v2_offline_map_activity);
  }
}
