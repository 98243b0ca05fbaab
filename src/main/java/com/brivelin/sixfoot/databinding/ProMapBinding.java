/*
 * Binds the map screen layout: a FrameLayout root holding a MapView, a Compass2View, a
 * MapApprovalView, a set of icon-font controls, and status and text views. bind resolves eighteen
 * child ids one after another in field order, then reuses the root as mapContainer, so the root
 * and mapContainer are one FrameLayout. A missing id stops the chain and throws a
 * NullPointerException with its resource name, and later ids go unchecked. Both inflate overloads
 * create the view from pro_map and go through bind, so the layout and this list of ids must stay
 * in step.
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

import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFont2TextView;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfootPro.biz.compass.Compass2View;
import com.brivelin.sixfootPro.map.MapApprovalView;

public final class ProMapBinding implements ViewBinding {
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

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final LinearLayout mapReference;

  @NonNull
  public final TextView mapReferenceCount;

  @NonNull
  public final IconFontTextView mapTools;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView tvMapLevel;

  /**
   * Takes twenty arguments, many of the same IconFontTextView type. The compiler cannot catch two
   * of them being swapped, so the call in bind must keep this exact order.
   */
  public ProMapBinding(@NonNull FrameLayout rootView, @NonNull IconFont2TextView btnLifeLine,
      @NonNull IconFontTextView btnMapStyle, @NonNull IconFontTextView btnMyPosition,
      @NonNull IconFontTextView btnTeam, @NonNull IconFontTextView btnVoiceSwitcher,
      @NonNull IconFontTextView btnZoomIn, @NonNull IconFontTextView btnZoomOut,
      @NonNull FrameLayout frameLifeLine, @NonNull FrameLayout frameTeam,
      @NonNull IconFontTextView fullScreen, @NonNull ImageView gpsSignStatus,
      @NonNull Compass2View mCompass2View, @NonNull MapApprovalView mSource,
      @NonNull FrameLayout mapContainer, @NonNull LinearLayout mapReference,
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
    this.mapContainer = mapContainer;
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
  public static ProMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a detached root with no parent layout params; the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated against parent for layout params but never attached by the inflater. Passing true
    // with a null parent throws NullPointerException from addView.
    View root = inflater.inflate(R.layout.pro_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProMapBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.btnLifeLine;
      IconFont2TextView btnLifeLine = ViewBindings.findChildViewById(rootView, id);
      if (btnLifeLine == null) {
        break missingId;
      }

      // Ids mix underscore and camelCase names (btn_mapStyle beside btnTeam), while the fields are
      // all camelCase, so a field name does not show the exact id to use in the layout.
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
      // frameLifeLine and frameTeam are lookups separate from btnLifeLine and btnTeam, so each
      // button and each frame must exist under its own id.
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
      // Compass2View and MapApprovalView are app classes from another package. A view of a
      // different class under these ids throws ClassCastException, not the missing-id exception.
      Compass2View mCompass2View = ViewBindings.findChildViewById(rootView, id);
      if (mCompass2View == null) {
        break missingId;
      }

      id = R.id.mSource;
      MapApprovalView mSource = ViewBindings.findChildViewById(rootView, id);
      if (mSource == null) {
        break missingId;
      }

      // There is no id lookup for the container, so it is never reported missing. A root that is
      // not a FrameLayout throws ClassCastException here, after thirteen lookups have already run.
      FrameLayout mapContainer = (FrameLayout) rootView;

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
      // The view under this id must be a com.obverio.maps.applib.view.MapView. A different view
      // class throws ClassCastException on this assignment.
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tvMapLevel;
      TextView tvMapLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvMapLevel == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups found a view; the arguments follow the
      // constructor's parameter order exactly.
      return new ProMapBinding((FrameLayout) rootView, btnLifeLine, btnMapStyle, btnMyPosition,
          btnTeam, btnVoiceSwitcher, btnZoomIn, btnZoomOut, frameLifeLine, frameTeam, fullScreen,
          gpsSignStatus, mCompass2View, mSource, mapContainer, mapReference, mapReferenceCount,
          mapTools, mapView, tvMapLevel);
    }
    // Only the first failure among eighteen checks is reported. For example, if gpsSignStatus and
    // tvMapLevel are both missing, the message names gpsSignStatus, and tvMapLevel shows up only
    // on a later run once gpsSignStatus exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
