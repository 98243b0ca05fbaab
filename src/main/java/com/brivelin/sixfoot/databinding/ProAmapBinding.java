/*
 * View binding for the map screen. A FrameLayout root holds a MapView from com.amap.api.maps, a
 * set of icon-font buttons, a compass view, a map-approval view, a GPS status image, a reference
 * panel with its count, and a level label. bind looks up each child by id in a fixed order and
 * stops at the first one absent. The root itself is used for both rootView and mfMap, so those two
 * fields refer to the same view. Every inflate overload ends in bind, so a binding returned by
 * these factories always has all its fields filled.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFont2TextView;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfootPro.biz.compass.Compass2View;
import com.brivelin.sixfootPro.map.MapApprovalView;

public final class ProAmapBinding implements ViewBinding {

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final IconFont2TextView btnLifeLine;

  @NonNull
  public final IconFontTextView btnMapStyle;

  @NonNull
  public final IconFontTextView btnMyPosition;

  @NonNull
  public final IconFontTextView btnTeam;

  @NonNull
  public final IconFontTextView btnVoiceSwitcher;

  @NonNull
  public final IconFontTextView btnZoomIn;

  @NonNull
  public final IconFontTextView btnZoomOut;

  @NonNull
  public final FrameLayout frameLifeLine;

  @NonNull
  public final FrameLayout frameTeam;

  @NonNull
  public final IconFontTextView fullScreen;

  @NonNull
  public final ImageView gpsSignStatus;

  @NonNull
  public final Compass2View mCompass2View;

  @NonNull
  public final MapApprovalView mSource;

  /**
   * Not looked up by id: bind sets this to the root, so code treating it as its own container is
   * acting on the whole layout.
   */
  @NonNull
  public final FrameLayout mfMap;

  @NonNull
  public final LinearLayout mapReference;

  @NonNull
  public final TextView mapReferenceCount;

  @NonNull
  public final IconFontTextView mapTools;

  /**
   * Only found and stored here; this class makes no calls on the map view.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView tvMapLevel;

  /**
   * Stores each reference as given, with no checks. The non-null guarantee comes from bind, not
   * from this constructor.
   */
  public ProAmapBinding(@NonNull FrameLayout rootView, @NonNull IconFont2TextView btnLifeLine,
      @NonNull IconFontTextView btnMapStyle, @NonNull IconFontTextView btnMyPosition,
      @NonNull IconFontTextView btnTeam, @NonNull IconFontTextView btnVoiceSwitcher,
      @NonNull IconFontTextView btnZoomIn, @NonNull IconFontTextView btnZoomOut,
      @NonNull FrameLayout frameLifeLine, @NonNull FrameLayout frameTeam,
      @NonNull IconFontTextView fullScreen, @NonNull ImageView gpsSignStatus,
      @NonNull Compass2View mCompass2View, @NonNull MapApprovalView mSource,
      @NonNull FrameLayout mfMap, @NonNull LinearLayout mapReference,
      @NonNull TextView mapReferenceCount, @NonNull IconFontTextView mapTools,
      @NonNull MapView mapView, @NonNull TextView tvMapLevel) {
    this.rootView = rootView;
    this.btnLifeLine = btnLifeLine;
    this.btnMapStyle = btnMapStyle;
    this.btnMyPosition = btnMyPosition;
    this.btnTeam = btnTeam;
    this.btnVoiceSwitcher = btnVoiceSwitcher;
    this.btnZoomIn = btnZoomIn;
    this.btnZoomOut = btnZoomOut;
    this.frameLifeLine = frameLifeLine;
    this.frameTeam = frameTeam;
    this.fullScreen = fullScreen;
    this.gpsSignStatus = gpsSignStatus;
    this.mCompass2View = mCompass2View;
    this.mSource = mSource;
    this.mfMap = mfMap;
    this.mapReference = mapReference;
    this.mapReferenceCount = mapReferenceCount;
    this.mapTools = mapTools;
    this.mapView = mapView;
    this.tvMapLevel = tvMapLevel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProAmapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProAmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view by hand. A null parent with attachToParent true throws
    // at addView.
    View root = inflater.inflate(R.layout.pro_amap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProAmapBinding bind(@NonNull View rootView) {
    // id always holds the id of the current lookup, so the error after the block names the first
    // view that was missing.
    int id;
    missingId: {
      id = R.id.btnLifeLine;
      IconFont2TextView btnLifeLine = ViewBindings.findChildViewById(rootView, id);
      if (btnLifeLine == null) {
        break missingId;
      }

      // Several ids use underscores while the fields use camelCase; for example, btnMapStyle comes
      // from R.id.btn_mapStyle. Search the layout by the id, not the field name.
      id = R.id.btn_mapStyle;
      IconFontTextView btnMapStyle = ViewBindings.findChildViewById(rootView, id);
      if (btnMapStyle == null) {
        break missingId;
      }

      id = R.id.btn_myPosition;
      IconFontTextView btnMyPosition = ViewBindings.findChildViewById(rootView, id);
      if (btnMyPosition == null) {
        break missingId;
      }

      id = R.id.btnTeam;
      IconFontTextView btnTeam = ViewBindings.findChildViewById(rootView, id);
      if (btnTeam == null) {
        break missingId;
      }

      id = R.id.btn_voice_switcher;
      IconFontTextView btnVoiceSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (btnVoiceSwitcher == null) {
        break missingId;
      }

      id = R.id.btn_zoomIn;
      IconFontTextView btnZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomIn == null) {
        break missingId;
      }

      id = R.id.btn_zoomOut;
      IconFontTextView btnZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomOut == null) {
        break missingId;
      }

      id = R.id.frameLifeLine;
      FrameLayout frameLifeLine = ViewBindings.findChildViewById(rootView, id);
      if (frameLifeLine == null) {
        break missingId;
      }

      id = R.id.frameTeam;
      FrameLayout frameTeam = ViewBindings.findChildViewById(rootView, id);
      if (frameTeam == null) {
        break missingId;
      }

      id = R.id.fullScreen;
      IconFontTextView fullScreen = ViewBindings.findChildViewById(rootView, id);
      if (fullScreen == null) {
        break missingId;
      }

      id = R.id.gpsSignStatus;
      ImageView gpsSignStatus = ViewBindings.findChildViewById(rootView, id);
      if (gpsSignStatus == null) {
        break missingId;
      }

      id = R.id.mCompass2View;
      // findChildViewById searches the root's descendants. The assignment casts the result, so a
      // view of the wrong class throws ClassCastException here instead of reaching the missing-id
      // path.
      Compass2View mCompass2View = ViewBindings.findChildViewById(rootView, id);
      if (mCompass2View == null) {
        break missingId;
      }

      id = R.id.mSource;
      MapApprovalView mSource = ViewBindings.findChildViewById(rootView, id);
      if (mSource == null) {
        break missingId;
      }

      // No lookup and no null check: the root is cast directly. id still holds R.id.mSource, but
      // it is reassigned before the next possible break.
      FrameLayout mfMap = (FrameLayout) rootView;

      id = R.id.mapReference;
      LinearLayout mapReference = ViewBindings.findChildViewById(rootView, id);
      if (mapReference == null) {
        break missingId;
      }

      id = R.id.mapReferenceCount;
      TextView mapReferenceCount = ViewBindings.findChildViewById(rootView, id);
      if (mapReferenceCount == null) {
        break missingId;
      }

      id = R.id.mapTools;
      IconFontTextView mapTools = ViewBindings.findChildViewById(rootView, id);
      if (mapTools == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tvMapLevel;
      TextView tvMapLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvMapLevel == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameters; the root is passed twice, as
      // rootView and as mfMap.
      return new ProAmapBinding((FrameLayout) rootView, btnLifeLine, btnMapStyle, btnMyPosition,
          btnTeam, btnVoiceSwitcher, btnZoomIn, btnZoomOut, frameLifeLine, frameTeam, fullScreen,
          gpsSignStatus, mCompass2View, mSource, mfMap, mapReference, mapReferenceCount, mapTools,
          mapView, tvMapLevel);
    }
    // Reached only after a break. The message names the missing view, for example "Missing
    // required view with ID: " followed by the full resource name of mapView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
