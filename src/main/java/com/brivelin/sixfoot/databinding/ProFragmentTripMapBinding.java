/*
 * Gives typed access to the views of the pro_fragment_trip_map layout: a LinearLayout root whose
 * descendants include a MapView, a MapApprovalView, a RecyclerView, buttons, text views and plain
 * Views. The inflate overloads build the tree and pass its root to bind. bind searches every
 * required child by ID, in the same order as the constructor parameters, and then builds the
 * binding in one call. A single missing child ends bind with an exception, so bind never builds a
 * binding with a null field. Several IDs use underscores while their fields are camel case, which
 * matters when matching a field to its layout entry.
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
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfootPro.map.MapApprovalView;

public final class ProFragmentTripMapBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionView;

  @NonNull
  public final ImageView avatar;

  /**
   * Bound from R.id.btn_mapStyle. The underscore appears only in the ID, so renaming either side
   * means changing the lookup in bind too.
   */
  @NonNull
  public final IconFontTextView btnMapStyle;

  @NonNull
  public final IconFontTextView btnMyPosition;

  @NonNull
  public final Button btnRetry;

  /**
   * Bound from R.id.btn_zoomIn; btnZoomOut maps to R.id.btn_zoomOut in the same way.
   */
  @NonNull
  public final IconFontTextView btnZoomIn;

  @NonNull
  public final IconFontTextView btnZoomOut;

  @NonNull
  public final Button collect;

  @NonNull
  public final TextView creator;

  /**
   * dashboardData0, dashboardData1 and dashboardData2 are separate required lookups, so the layout
   * must define all three IDs.
   */
  @NonNull
  public final TextView dashboardData0;

  @NonNull
  public final TextView dashboardData1;

  @NonNull
  public final TextView dashboardData2;

  /**
   * A LinearLayout rather than a TextView: the view under R.id.dashboardDataUnit must be that
   * container class, and dashboardDataValue follows the same rule.
   */
  @NonNull
  public final LinearLayout dashboardDataUnit;

  @NonNull
  public final LinearLayout dashboardDataValue;

  /**
   * bind only finds this RecyclerView; the binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView footprint;

  @NonNull
  public final IconFontTextView fullScreen;

  @NonNull
  public final ImageView gpsSignStatus;

  @NonNull
  public final FrameLayout loading;

  /**
   * The view under R.id.mSource must be a MapApprovalView; any other class throws
   * ClassCastException at its assignment in bind.
   */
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

  /**
   * The view under R.id.mapView must be this MapView class. bind only stores the reference and
   * calls nothing on it.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button reference;

  /**
   * The only RelativeLayout among the bound views, found by R.id.rlUserInfo.
   */
  @NonNull
  public final RelativeLayout rlUserInfo;

  @NonNull
  public final TextView serialNumber;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final Button trackComment;

  @NonNull
  public final TextView trackDescription;

  @NonNull
  public final TextView trackName;

  /**
   * Bound from R.id.tv_gradient_color_type; tvGradientLeft and tvGradientRight map to
   * tv_gradient_left and tv_gradient_right in the same way.
   */
  @NonNull
  public final TextView tvGradientColorType;

  @NonNull
  public final TextView tvGradientLeft;

  @NonNull
  public final TextView tvGradientRight;

  @NonNull
  public final Button upload;

  /**
   * Typed as a plain View, so any view class under R.id.view_color_pace satisfies the lookup;
   * viewSplit is typed the same way.
   */
  @NonNull
  public final View viewColorPace;

  @NonNull
  public final View viewSplit;

  /**
   * Takes every view by position without checks. Many neighbouring parameters share a type, such
   * as the three dashboardData TextViews or the zoom IconFontTextViews, so a swapped order
   * compiles and silently puts views in the wrong fields.
   */
  public ProFragmentTripMapBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionView,
      @NonNull ImageView avatar,
      @NonNull IconFontTextView btnMapStyle,
      @NonNull IconFontTextView btnMyPosition,
      @NonNull Button btnRetry,
      @NonNull IconFontTextView btnZoomIn,
      @NonNull IconFontTextView btnZoomOut,
      @NonNull Button collect,
      @NonNull TextView creator,
      @NonNull TextView dashboardData0,
      @NonNull TextView dashboardData1,
      @NonNull TextView dashboardData2,
      @NonNull LinearLayout dashboardDataUnit,
      @NonNull LinearLayout dashboardDataValue,
      @NonNull RecyclerView footprint,
      @NonNull IconFontTextView fullScreen,
      @NonNull ImageView gpsSignStatus,
      @NonNull FrameLayout loading,
      @NonNull MapApprovalView mSource,
      @NonNull FrameLayout mapFrame,
      @NonNull LinearLayout mapReference,
      @NonNull TextView mapReferenceCount,
      @NonNull IconFontTextView mapTools,
      @NonNull MapView mapView,
      @NonNull ProgressBar progressBar,
      @NonNull Button reference,
      @NonNull RelativeLayout rlUserInfo,
      @NonNull TextView serialNumber,
      @NonNull TextView startTime,
      @NonNull Button trackComment,
      @NonNull TextView trackDescription,
      @NonNull TextView trackName,
      @NonNull TextView tvGradientColorType,
      @NonNull TextView tvGradientLeft,
      @NonNull TextView tvGradientRight,
      @NonNull Button upload,
      @NonNull View viewColorPace,
      @NonNull View viewSplit) {
    this.rootView = rootView;
    this.actionView = actionView;
    this.avatar = avatar;
    this.btnMapStyle = btnMapStyle;
    this.btnMyPosition = btnMyPosition;
    this.btnRetry = btnRetry;
    this.btnZoomIn = btnZoomIn;
    this.btnZoomOut = btnZoomOut;
    this.collect = collect;
    this.creator = creator;
    this.dashboardData0 = dashboardData0;
    this.dashboardData1 = dashboardData1;
    this.dashboardData2 = dashboardData2;
    this.dashboardDataUnit = dashboardDataUnit;
    this.dashboardDataValue = dashboardDataValue;
    this.footprint = footprint;
    this.fullScreen = fullScreen;
    this.gpsSignStatus = gpsSignStatus;
    this.loading = loading;
    this.mSource = mSource;
    this.mapFrame = mapFrame;
    this.mapReference = mapReference;
    this.mapReferenceCount = mapReferenceCount;
    this.mapTools = mapTools;
    this.mapView = mapView;
    this.progressBar = progressBar;
    this.reference = reference;
    this.rlUserInfo = rlUserInfo;
    this.serialNumber = serialNumber;
    this.startTime = startTime;
    this.trackComment = trackComment;
    this.trackDescription = trackDescription;
    this.trackName = trackName;
    this.tvGradientColorType = tvGradientColorType;
    this.tvGradientLeft = tvGradientLeft;
    this.tvGradientRight = tvGradientRight;
    this.upload = upload;
    this.viewColorPace = viewColorPace;
    this.viewSplit = viewSplit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind cast from its argument, so it is the root of the inflated
    // tree and not one of the nested layouts.
    return rootView;
  }

  @NonNull
  public static ProFragmentTripMapBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so a null result breaks out with id naming that child and
    // skips all later lookups. For example, if R.id.mapView is absent, the searches from
    // actionView through mapTools have already succeeded, and progressBar onward never run.
    missingId: {
      id = R.id.actionView;
      // findChildViewById searches under rootView and its result is cast to the declared type. A
      // view of the wrong class therefore fails at the assignment with ClassCastException before
      // reaching the null check.
      LinearLayout actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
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

      // This ID is camel case like its field, unlike the btn_ IDs around it.
      id = R.id.btnRetry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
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

      id = R.id.collect;
      Button collect = ViewBindings.findChildViewById(rootView, id);
      if (collect == null) {
        break missingId;
      }

      id = R.id.creator;
      TextView creator = ViewBindings.findChildViewById(rootView, id);
      if (creator == null) {
        break missingId;
      }

      id = R.id.dashboardData0;
      TextView dashboardData0 = ViewBindings.findChildViewById(rootView, id);
      if (dashboardData0 == null) {
        break missingId;
      }

      id = R.id.dashboardData1;
      TextView dashboardData1 = ViewBindings.findChildViewById(rootView, id);
      if (dashboardData1 == null) {
        break missingId;
      }

      id = R.id.dashboardData2;
      TextView dashboardData2 = ViewBindings.findChildViewById(rootView, id);
      if (dashboardData2 == null) {
        break missingId;
      }

      id = R.id.dashboardDataUnit;
      LinearLayout dashboardDataUnit = ViewBindings.findChildViewById(rootView, id);
      if (dashboardDataUnit == null) {
        break missingId;
      }

      id = R.id.dashboardDataValue;
      LinearLayout dashboardDataValue = ViewBindings.findChildViewById(rootView, id);
      if (dashboardDataValue == null) {
        break missingId;
      }

      id = R.id.footprint;
      RecyclerView footprint = ViewBindings.findChildViewById(rootView, id);
      if (footprint == null) {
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

      id = R.id.loading;
      FrameLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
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

      id = R.id.reference;
      Button reference = ViewBindings.findChildViewById(rootView, id);
      if (reference == null) {
        break missingId;
      }

      id = R.id.rlUserInfo;
      RelativeLayout rlUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlUserInfo == null) {
        break missingId;
      }

      id = R.id.serialNumber;
      TextView serialNumber = ViewBindings.findChildViewById(rootView, id);
      if (serialNumber == null) {
        break missingId;
      }

      id = R.id.startTime;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.trackComment;
      Button trackComment = ViewBindings.findChildViewById(rootView, id);
      if (trackComment == null) {
        break missingId;
      }

      id = R.id.trackDescription;
      TextView trackDescription = ViewBindings.findChildViewById(rootView, id);
      if (trackDescription == null) {
        break missingId;
      }

      id = R.id.trackName;
      TextView trackName = ViewBindings.findChildViewById(rootView, id);
      if (trackName == null) {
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

      id = R.id.upload;
      Button upload = ViewBindings.findChildViewById(rootView, id);
      if (upload == null) {
        break missingId;
      }

      id = R.id.view_color_pace;
      View viewColorPace = ViewBindings.findChildViewById(rootView, id);
      if (viewColorPace == null) {
        break missingId;
      }

      id = R.id.viewSplit;
      View viewSplit = ViewBindings.findChildViewById(rootView, id);
      if (viewSplit == null) {
        break missingId;
      }

      // The root cast runs only after all lookups pass, so a root that is not a LinearLayout fails
      // here with ClassCastException. The argument order must follow the constructor's parameters
      // exactly.
      return new ProFragmentTripMapBinding((LinearLayout) rootView, actionView, avatar,
          btnMapStyle, btnMyPosition, btnRetry, btnZoomIn, btnZoomOut, collect, creator,
          dashboardData0, dashboardData1, dashboardData2, dashboardDataUnit, dashboardDataValue,
          footprint, fullScreen, gpsSignStatus, loading, mSource, mapFrame, mapReference,
          mapReferenceCount, mapTools, mapView, progressBar, reference, rlUserInfo, serialNumber,
          startTime, trackComment, trackDescription, trackName, tvGradientColorType,
          tvGradientLeft, tvGradientRight, upload, viewColorPace, viewSplit);
    }
    // getResourceName gives the package:type/entry form, so a missing tv_gradient_left yields
    // com.brivelin.sixfoot:id/tv_gradient_left in the message, showing the ID rather than the
    // field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ProFragmentTripMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the layout parameters declared on the root are not
    // applied until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProFragmentTripMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false, so inflate returns the layout's root for bind while parent supplies
    // layout parameters. Adding to parent happens separately and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.pro_fragment_trip_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a child is missing, the exception is thrown while the
    // root is already attached to parent.
    return bind(root);
  }
}
