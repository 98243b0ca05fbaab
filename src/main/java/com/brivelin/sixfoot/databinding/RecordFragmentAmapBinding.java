/*
 * Declares typed references to the views of the data-binding layout R.layout.record_fragment_amap.
 * The class is abstract and extends ViewDataBinding, so callers never construct it. They call the
 * static inflate or bind methods, which delegate to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the layout id and return the result as this type. Overloads without a
 * component argument supply DataBindingUtil.getDefaultComponent(). Every field is final and set
 * once by the constructor, and two of them, footprintPopup and longPressLayout, are binding
 * objects rather than views.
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
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amap.api.maps.TextureMapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.compass.Compass2View;
import com.brivelin.sixfootPro.biz.record2.routeplanning.InlineRoutePlanningDrawOverlayView;
import com.brivelin.sixfootPro.biz.record2.utils.RadarView;
import com.brivelin.sixfootPro.biz.record2.view.MapScaleView;
import com.brivelin.sixfootPro.biz.record2.view.MapZoomControl;
import com.brivelin.sixfootPro.biz.record2.view.RecordTopActionScrollView;
import com.brivelin.sixfootPro.map.MapApprovalView;
import com.brivelin.sixfootPro.ui.LoadingView;

/**
 * Any instance is of a concrete subclass, since this type is abstract; it declares no binding
 * variables or setters of its own and only exposes the views.
 */
public abstract class RecordFragmentAmapBinding extends ViewDataBinding {
  @NonNull
  public final CardView btBack;

  @NonNull
  public final CardView btCompass;

  @NonNull
  public final CardView btContour;

  @NonNull
  public final CardView footprintButton;

  @NonNull
  public final CardView btKmShow;

  /**
   * A LinearLayout, unlike the CardView buttons btBack, btCompass, btContour, footprintButton and
   * btKmShow around it, so code that casts it to CardView would throw ClassCastException.
   */
  @NonNull
  public final LinearLayout btMapSource;

  @NonNull
  public final CardView btMarker;

  @NonNull
  public final CardView btRadar;

  @NonNull
  public final CardView btTrack;

  @NonNull
  public final TextView trackLabel;

  @NonNull
  public final LinearLayout btmCamera;

  @NonNull
  public final FrameLayout btmCompass;

  @NonNull
  public final FrameLayout btmGeojson;

  @NonNull
  public final LinearLayout btmOverlayOptions;

  @NonNull
  public final FrameLayout referenceEyeContainer;

  @NonNull
  public final FrameLayout btmSetting;

  @NonNull
  public final FrameLayout btmTeam;

  @NonNull
  public final CardView btnInlineRoutePlanningCenter;

  @NonNull
  public final FrameLayout btnMyPosition;

  @NonNull
  public final TextView code;

  /**
   * A plain View, so without a cast only generic View calls such as setVisibility apply;
   * vTeamUnreadDot and the vDivider fields are typed the same way.
   */
  @NonNull
  public final View feedbackUnreadDot;

  @NonNull
  public final ImageView footprintShowImg;

  @NonNull
  public final FrameLayout seventhFrame;

  @NonNull
  public final ImageView compassEyeIcon;

  @NonNull
  public final ImageView imContourEye;

  @NonNull
  public final ImageView imFocus;

  @NonNull
  public final ImageView imMapCompass;

  @NonNull
  public final ImageView imMarkerEye;

  @NonNull
  public final ImageView trackOverlayIcon;

  @NonNull
  public final ImageView radarEyeIcon;

  @NonNull
  public final ImageView ivGpsSign;

  @NonNull
  public final ImageView trackArrow;

  @NonNull
  public final ImageView referenceEyeIcon;

  /**
   * Stored with its own view type, so that class's methods are reachable without a cast.
   */
  @NonNull
  public final InlineRoutePlanningDrawOverlayView inlineRoutePlanningDrawOverlay;

  @NonNull
  public final ImageView ivRecordMapBack;

  @NonNull
  public final ImageView ivRoutePlanningTopBanner;

  @NonNull
  public final ImageView kmMarkerIcon;

  @NonNull
  public final LinearLayout lActionBar;

  @NonNull
  public final LinearLayout lControlBar;

  @NonNull
  public final LinearLayout lLeftToggleBar;

  /**
   * Typed ProPartFootprintPopupBinding rather than a view, so the popup's inner views are reached
   * through this object's own fields.
   */
  @NonNull
  public final ProPartFootprintPopupBinding footprintPopup;

  @NonNull
  public final LinearLayout layoutRightActionPanelContent;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final Compass2View compassView;

  @NonNull
  public final TextView mGPSStateTv;

  @NonNull
  public final RadarView radarView;

  @NonNull
  public final ImageView mRefreshIcon;

  @NonNull
  public final MapApprovalView approvalView;

  @NonNull
  public final ConstraintLayout mapChromeContainer;

  @NonNull
  public final MapScaleView scaleView;

  /**
   * An AMap TextureMapView; the AMap SDK expects its owner to forward lifecycle calls such as
   * onCreate, onResume, onPause, onDestroy and onSaveInstanceState to it, and this binding does
   * none of that.
   */
  @NonNull
  public final TextureMapView mapView;

  /**
   * A ComposeView shows nothing until content is set on it with setContent; this binding only
   * holds the reference.
   */
  @NonNull
  public final ComposeView markerDetailCard;

  @NonNull
  public final LinearLayout routePlanningTopBanner;

  @NonNull
  public final LinearLayout statusBar;

  @NonNull
  public final RecordTopActionScrollView topActionScroll;

  @NonNull
  public final LinearLayout topActionBarContent;

  @NonNull
  public final TextView tvCurrentLocation;

  @NonNull
  public final TextView tvOutRouter;

  @NonNull
  public final TextView trackOverlayLabel;

  @NonNull
  public final TextView tvRoutePlanningTopBanner;

  @NonNull
  public final View vDividerAfterCamera;

  @NonNull
  public final View vDividerAfterMapSource;

  @NonNull
  public final View vDividerAfterTeam;

  @NonNull
  public final View vDividerBeforeSetting;

  @NonNull
  public final View vTeamUnreadDot;

  @NonNull
  public final MapZoomControl zoomControl;

  @NonNull
  public final LinearLayout layoutRightActionPanel;

  @NonNull
  public final ImageView teamChatEntry;

  @NonNull
  public final LinearLayout toolbarContainer;

  @NonNull
  public final LinearLayout routePlanningBar;

  @NonNull
  public final ImageView ivFingerprintMark;

  /**
   * Like footprintPopup, typed as a binding, RecordLongPressLayoutBinding, so views inside that
   * part are reached through its fields.
   */
  @NonNull
  public final RecordLongPressLayoutBinding longPressLayout;

  /**
   * Nothing is checked here, and each argument is stored as given. Several adjacent parameters
   * share a type; for example, btBack, btCompass and btContour are all CardView, so passing them
   * in another order would compile but point fields at the wrong views.
   */
  public RecordFragmentAmapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView btBack, CardView btCompass, CardView btContour, CardView footprintButton,
      CardView btKmShow, LinearLayout btMapSource, CardView btMarker, CardView btRadar,
      CardView btTrack, TextView trackLabel, LinearLayout btmCamera, FrameLayout btmCompass,
      FrameLayout btmGeojson, LinearLayout btmOverlayOptions, FrameLayout referenceEyeContainer,
      FrameLayout btmSetting, FrameLayout btmTeam, CardView btnInlineRoutePlanningCenter, FrameLayout btnMyPosition,
      TextView code, View feedbackUnreadDot, ImageView footprintShowImg, FrameLayout seventhFrame,
      ImageView compassEyeIcon, ImageView imContourEye, ImageView imFocus, ImageView imMapCompass,
      ImageView imMarkerEye, ImageView trackOverlayIcon, ImageView radarEyeIcon, ImageView ivGpsSign,
      ImageView trackArrow, ImageView referenceEyeIcon,
      InlineRoutePlanningDrawOverlayView inlineRoutePlanningDrawOverlay, ImageView ivRecordMapBack,
      ImageView ivRoutePlanningTopBanner, ImageView kmMarkerIcon, LinearLayout lActionBar,
      LinearLayout lControlBar, LinearLayout lLeftToggleBar,
      ProPartFootprintPopupBinding footprintPopup, LinearLayout layoutRightActionPanelContent,
      LoadingView loadingView, Compass2View compassView, TextView mGPSStateTv, RadarView radarView,
      ImageView mRefreshIcon, MapApprovalView approvalView, ConstraintLayout mapChromeContainer,
      MapScaleView scaleView, TextureMapView mapView, ComposeView markerDetailCard,
      LinearLayout routePlanningTopBanner, LinearLayout statusBar,
      RecordTopActionScrollView topActionScroll, LinearLayout topActionBarContent, TextView tvCurrentLocation,
      TextView tvOutRouter, TextView trackOverlayLabel, TextView tvRoutePlanningTopBanner, View vDividerAfterCamera,
      View vDividerAfterMapSource, View vDividerAfterTeam, View vDividerBeforeSetting, View vTeamUnreadDot,
      MapZoomControl zoomControl, LinearLayout layoutRightActionPanel, ImageView teamChatEntry,
      LinearLayout toolbarContainer, LinearLayout routePlanningBar, ImageView ivFingerprintMark,
      RecordLongPressLayoutBinding longPressLayout) {
    // The base constructor must run before the field stores. It takes the binding component, the
    // root view and _localFieldCount, the number of observable locals the base class tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.btBack = btBack;
    this.btCompass = btCompass;
    this.btContour = btContour;
    this.footprintButton = footprintButton;
    this.btKmShow = btKmShow;
    this.btMapSource = btMapSource;
    this.btMarker = btMarker;
    this.btRadar = btRadar;
    this.btTrack = btTrack;
    this.trackLabel = trackLabel;
    this.btmCamera = btmCamera;
    this.btmCompass = btmCompass;
    this.btmGeojson = btmGeojson;
    this.btmOverlayOptions = btmOverlayOptions;
    this.referenceEyeContainer = referenceEyeContainer;
    this.btmSetting = btmSetting;
    this.btmTeam = btmTeam;
    this.btnInlineRoutePlanningCenter = btnInlineRoutePlanningCenter;
    this.btnMyPosition = btnMyPosition;
    this.code = code;
    this.feedbackUnreadDot = feedbackUnreadDot;
    this.footprintShowImg = footprintShowImg;
    this.seventhFrame = seventhFrame;
    this.compassEyeIcon = compassEyeIcon;
    this.imContourEye = imContourEye;
    this.imFocus = imFocus;
    this.imMapCompass = imMapCompass;
    this.imMarkerEye = imMarkerEye;
    this.trackOverlayIcon = trackOverlayIcon;
    this.radarEyeIcon = radarEyeIcon;
    this.ivGpsSign = ivGpsSign;
    this.trackArrow = trackArrow;
    this.referenceEyeIcon = referenceEyeIcon;
    this.inlineRoutePlanningDrawOverlay = inlineRoutePlanningDrawOverlay;
    this.ivRecordMapBack = ivRecordMapBack;
    this.ivRoutePlanningTopBanner = ivRoutePlanningTopBanner;
    this.kmMarkerIcon = kmMarkerIcon;
    this.lActionBar = lActionBar;
    this.lControlBar = lControlBar;
    this.lLeftToggleBar = lLeftToggleBar;
    this.footprintPopup = footprintPopup;
    this.layoutRightActionPanelContent = layoutRightActionPanelContent;
    this.loadingView = loadingView;
    this.compassView = compassView;
    this.mGPSStateTv = mGPSStateTv;
    this.radarView = radarView;
    this.mRefreshIcon = mRefreshIcon;
    this.approvalView = approvalView;
    this.mapChromeContainer = mapChromeContainer;
    this.scaleView = scaleView;
    this.mapView = mapView;
    this.markerDetailCard = markerDetailCard;
    this.routePlanningTopBanner = routePlanningTopBanner;
    this.statusBar = statusBar;
    this.topActionScroll = topActionScroll;
    this.topActionBarContent = topActionBarContent;
    this.tvCurrentLocation = tvCurrentLocation;
    this.tvOutRouter = tvOutRouter;
    this.trackOverlayLabel = trackOverlayLabel;
    this.tvRoutePlanningTopBanner = tvRoutePlanningTopBanner;
    this.vDividerAfterCamera = vDividerAfterCamera;
    this.vDividerAfterMapSource = vDividerAfterMapSource;
    this.vDividerAfterTeam = vDividerAfterTeam;
    this.vDividerBeforeSetting = vDividerBeforeSetting;
    this.vTeamUnreadDot = vTeamUnreadDot;
    this.zoomControl = zoomControl;
    this.layoutRightActionPanel = layoutRightActionPanel;
    this.teamChatEntry = teamChatEntry;
    this.toolbarContainer = toolbarContainer;
    this.routePlanningBar = routePlanningBar;
    this.ivFingerprintMark = ivFingerprintMark;
    this.longPressLayout = longPressLayout;
  }

  @NonNull
  public static RecordFragmentAmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; with a non-null root and attachToRoot false, root
    // supplies layout params but the tree is returned detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RecordFragmentAmapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and the default component, so the tree is detached and the root's
    // XML layout params are not resolved against a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecordFragmentAmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and builds its binding in one call, and the explicit
    // type argument sets what the generic result is returned as.
    return ViewDataBinding.<RecordFragmentAmapBinding>inflateInternal(inflater, R.layout.record_fragment_amap, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static RecordFragmentAmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same path as the four-argument overload, with no parent and attachToRoot false.
    return ViewDataBinding.<RecordFragmentAmapBinding>inflateInternal(inflater, R.layout.record_fragment_amap, null, false, component);
  }

  public static RecordFragmentAmapBinding bind(@NonNull View view) {
    // Binds an already inflated view with the default component; the view must come from
    // record_fragment_amap for the layout-id lookup to produce this binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecordFragmentAmapBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind builds the binding the data-binding mapper has for this layout id and
    // returns it as ViewDataBinding, and the cast narrows it to this type.
    return (RecordFragmentAmapBinding)bind(component, view, R.layout.record_fragment_amap);
  }
}
