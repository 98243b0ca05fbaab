/*
 * Binds the trip map layout pro_fragment_trip_map_v2 to typed fields. inflate builds the view tree
 * and hands its root to bind, which looks up 30 child views by id and passes them with the root to
 * the constructor. An instance holds only final references, so all state lives in the views
 * themselves. Callers that already hold the inflated tree can call bind directly. If any looked-up
 * id is absent, bind throws instead of returning a partly filled object.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFont2TextView;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfootPro.biz.compass.Compass2View;
import com.brivelin.sixfootPro.map.MapApprovalView;

public final class ProFragmentTripMapV2Binding implements ViewBinding {
  /**
   * Top of the inflated layout. bind casts the view it receives to LinearLayout only after all
   * child lookups succeed, so a missing child is reported before a wrong root type would raise a
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final IconFont2TextView btnLifeLine;

  /**
   * Looked up under R.id.btn_mapStyle. Several fields here are camel-case names for snake-case ids
   * (btn_myPosition, btn_voice_switcher, btn_zoomIn, btn_zoomOut), so search the layout by the id,
   * not the field name.
   */
  @NonNull
  public final IconFontTextView btnMapStyle;

  @NonNull
  public final IconFontTextView btnMyPosition;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final IconFontTextView btnTeam;

  @NonNull
  public final IconFontTextView btnVoiceSwitcher;

  @NonNull
  public final IconFontTextView btnZoomIn;

  @NonNull
  public final IconFontTextView btnZoomOut;

  @NonNull
  public final RecyclerView footprint;

  @NonNull
  public final FrameLayout frameLifeLine;

  @NonNull
  public final FrameLayout frameTeam;

  @NonNull
  public final IconFontTextView fullScreen;

  @NonNull
  public final IconFontTextView fullScreenNow;

  @NonNull
  public final ImageView gpsSignStatus;

  @NonNull
  public final FrameLayout loading;

  @NonNull
  public final Compass2View mCompass2View;

  @NonNull
  public final MapApprovalView mSource;

  @NonNull
  public final FrameLayout mapFrame;

  @NonNull
  public final LinearLayout mapReference;

  @NonNull
  public final TextView mapReferenceCount;

  @NonNull
  public final IconFontTextView mapTools;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlGradientView;

  @NonNull
  public final TextView startTime;

  /**
   * This field and the next two come from the snake-case ids tv_gradient_color_type,
   * tv_gradient_left and tv_gradient_right.
   */
  @NonNull
  public final TextView tvGradientColorType;

  @NonNull
  public final TextView tvGradientLeft;

  @NonNull
  public final TextView tvGradientRight;

  @NonNull
  public final TextView tvMapLevel;

  /**
   * Typed as plain View and bound from R.id.view_color_pace, so only View methods are available
   * without a cast.
   */
  @NonNull
  public final View viewColorPace;

  public ProFragmentTripMapV2Binding(@NonNull LinearLayout rootView,
      @NonNull IconFont2TextView btnLifeLine, @NonNull IconFontTextView btnMapStyle,
      @NonNull IconFontTextView btnMyPosition, @NonNull Button btnRetry,
      @NonNull IconFontTextView btnTeam, @NonNull IconFontTextView btnVoiceSwitcher,
      @NonNull IconFontTextView btnZoomIn, @NonNull IconFontTextView btnZoomOut,
      @NonNull RecyclerView footprint, @NonNull FrameLayout frameLifeLine,
      @NonNull FrameLayout frameTeam, @NonNull IconFontTextView fullScreen,
      @NonNull IconFontTextView fullScreenNow, @NonNull ImageView gpsSignStatus,
      @NonNull FrameLayout loading, @NonNull Compass2View mCompass2View,
      @NonNull MapApprovalView mSource, @NonNull FrameLayout mapFrame,
      @NonNull LinearLayout mapReference, @NonNull TextView mapReferenceCount,
      @NonNull IconFontTextView mapTools, @NonNull MapView mapView,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout rlGradientView,
      @NonNull TextView startTime, @NonNull TextView tvGradientColorType,
      @NonNull TextView tvGradientLeft, @NonNull TextView tvGradientRight,
      @NonNull TextView tvMapLevel, @NonNull View viewColorPace) {
    this.rootView = rootView;
    this.btnLifeLine = btnLifeLine;
    this.btnMapStyle = btnMapStyle;
    this.btnMyPosition = btnMyPosition;
    this.btnRetry = btnRetry;
    this.btnTeam = btnTeam;
    this.btnVoiceSwitcher = btnVoiceSwitcher;
    this.btnZoomIn = btnZoomIn;
    this.btnZoomOut = btnZoomOut;
    this.footprint = footprint;
    this.frameLifeLine = frameLifeLine;
    this.frameTeam = frameTeam;
    this.fullScreen = fullScreen;
    this.fullScreenNow = fullScreenNow;
    this.gpsSignStatus = gpsSignStatus;
    this.loading = loading;
    this.mCompass2View = mCompass2View;
    this.mSource = mSource;
    this.mapFrame = mapFrame;
    this.mapReference = mapReference;
    this.mapReferenceCount = mapReferenceCount;
    this.mapTools = mapTools;
    this.mapView = mapView;
    this.progressBar = progressBar;
    this.rlGradientView = rlGradientView;
    this.startTime = startTime;
    this.tvGradientColorType = tvGradientColorType;
    this.tvGradientLeft = tvGradientLeft;
    this.tvGradientRight = tvGradientRight;
    this.tvMapLevel = tvMapLevel;
    this.viewColorPace = viewColorPace;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers get the root without a
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_* attributes have no parent to produce LayoutParams
   * from until the root is added somewhere.
   */
  @NonNull
  public static ProFragmentTripMapV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attachToParent is true, because inflating with
   * attach on would return the parent rather than the layout root that bind needs. The parent
   * still lets the root's LayoutParams be built, and the root is then added by hand.
   */
  @NonNull
  public static ProFragmentTripMapV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pro_fragment_trip_map_v2, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required child under rootView in a fixed order and stops at the first one not
   * found, so this order decides which id is reported when several are absent. rootView must be
   * the layout root, since the lookup searches its descendants.
   */
  @NonNull
  public static ProFragmentTripMapV2Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // id is set before each lookup so that on a break it names the lookup that failed. For
      // example, if btnLifeLine is found but btn_mapStyle is not, the second check breaks with id
      // left at R.id.btn_mapStyle.
      id = R.id.btnLifeLine;
      // findChildViewById returns null when no descendant has this id, or when rootView is not a
      // ViewGroup. Its generic result is checked against the declared type at this assignment, so
      // a view of another class under this id throws ClassCastException here.
      IconFont2TextView btnLifeLine = ViewBindings.findChildViewById(rootView, id);
      if (btnLifeLine == null) {
        break missingId;
      }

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

      id = R.id.btnRetry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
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

      id = R.id.footprint;
      RecyclerView footprint = ViewBindings.findChildViewById(rootView, id);
      if (footprint == null) {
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

      id = R.id.fullScreenNow;
      IconFontTextView fullScreenNow = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenNow == null) {
        break missingId;
      }

      id = R.id.gpsSignStatus;
      ImageView gpsSignStatus = ViewBindings.findChildViewById(rootView, id);
      if (gpsSignStatus == null) {
        break missingId;
      }

      id = R.id.loading;
      FrameLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.mCompass2View;
      Compass2View mCompass2View = ViewBindings.findChildViewById(rootView, id);
      if (mCompass2View == null) {
        break missingId;
      }

      id = R.id.mSource;
      MapApprovalView mSource = ViewBindings.findChildViewById(rootView, id);
      if (mSource == null) {
        break missingId;
      }

      id = R.id.mapFrame;
      FrameLayout mapFrame = ViewBindings.findChildViewById(rootView, id);
      if (mapFrame == null) {
        break missingId;
      }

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

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlGradientView;
      RelativeLayout rlGradientView = ViewBindings.findChildViewById(rootView, id);
      if (rlGradientView == null) {
        break missingId;
      }

      id = R.id.startTime;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.tv_gradient_color_type;
      TextView tvGradientColorType = ViewBindings.findChildViewById(rootView, id);
      if (tvGradientColorType == null) {
        break missingId;
      }

      id = R.id.tv_gradient_left;
      TextView tvGradientLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvGradientLeft == null) {
        break missingId;
      }

      id = R.id.tv_gradient_right;
      TextView tvGradientRight = ViewBindings.findChildViewById(rootView, id);
      if (tvGradientRight == null) {
        break missingId;
      }

      id = R.id.tvMapLevel;
      TextView tvMapLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvMapLevel == null) {
        break missingId;
      }

      // Only View is required, so any view class under view_color_pace satisfies this lookup.
      id = R.id.view_color_pace;
      View viewColorPace = ViewBindings.findChildViewById(rootView, id);
      if (viewColorPace == null) {
        break missingId;
      }

      // All 30 lookups succeeded, so every argument passed here is non-null.
      return new ProFragmentTripMapV2Binding((LinearLayout) rootView, btnLifeLine, btnMapStyle,
          btnMyPosition, btnRetry, btnTeam, btnVoiceSwitcher, btnZoomIn, btnZoomOut, footprint,
          frameLifeLine, frameTeam, fullScreen, fullScreenNow, gpsSignStatus, loading,
          mCompass2View, mSource, mapFrame, mapReference, mapReferenceCount, mapTools, mapView,
          progressBar, rlGradientView, startTime, tvGradientColorType, tvGradientLeft,
          tvGradientRight, tvMapLevel, viewColorPace);
    }
    // Runs only after a break. getResourceName turns the numeric id into a readable name of the
    // form package:id/entry, such as one ending in id/btn_mapStyle in the example above.
    String missingId = rootView.getResources().getResourceName(id);
    // The absence surfaces as a NullPointerException, distinguishable from other null errors only
    // by this message prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
