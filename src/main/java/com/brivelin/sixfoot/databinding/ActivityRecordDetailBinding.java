/*
 * Gives typed access to each view of the activity_record_detail layout, either by inflating that
 * layout or by wrapping a tree that is already inflated. Both inflate overloads end in bind, which
 * looks up every required id below the root in a fixed order. It stops at the first id that is
 * absent and throws a NullPointerException naming that resource. Three of the found views are
 * roots of included layouts, and each is wrapped in its own nested binding before the constructor
 * stores everything. Beyond the final view references no state is kept, so one instance stays tied
 * to the one view tree it was built from.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.ClickableTextView;
import com.brivelin.sixfoot.views.RectView;

/**
 * Every field is final and set once in the constructor. If a view in the tree is replaced after
 * binding, the field still points at the view that was bound.
 */
public final class ActivityRecordDetailBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the passed view to RelativeLayout, so the layout's top element
   * must be of that type.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnAddToRef;

  @NonNull
  public final Button btnComments;

  @NonNull
  public final ImageView btnFullScreen;

  @NonNull
  public final ImageView btnMaps;

  @NonNull
  public final ImageView btnRestore;

  @NonNull
  public final ImageView btnZoomIn;

  @NonNull
  public final ImageView btnZoomOut;

  @NonNull
  public final ClickableTextView etTrackDescription;

  @NonNull
  public final ImageView ivSportType;

  @NonNull
  public final LinearLayout llActions;

  @NonNull
  public final LinearLayout llDataSummary;

  @NonNull
  public final LinearLayout llDataSummaryTip;

  @NonNull
  public final MapView mapView;

  /**
   * Found through the platform id android.R.id.progress rather than an app id, so the layout must
   * declare it with the android-namespace id.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RectView rectView;

  /**
   * Nested binding for an included layout. Its own views are reached through this object, not as
   * fields of this class.
   */
  @NonNull
  public final PartDownloadInfoBinding rlDownloadInfo;

  @NonNull
  public final PartTrackDetailFootprintPreviewBinding rlFootprintPreview;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final RelativeLayout rlShare;

  @NonNull
  public final RelativeLayout rlSync;

  @NonNull
  public final PartRecordDetailUserInfoBinding rlUserInfo;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvForward;

  @NonNull
  public final TextView tvGradientColorType;

  @NonNull
  public final TextView tvGradientLeft;

  @NonNull
  public final TextView tvGradientRight;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvSpeedPace;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvSyncState;

  @NonNull
  public final TextView tvTipLoadFail;

  @NonNull
  public final View viewBg;

  @NonNull
  public final View viewColorPace;

  @NonNull
  public final View viewSplitLine;

  public ActivityRecordDetailBinding(@NonNull RelativeLayout rootView, @NonNull Button btnAddToRef,
      @NonNull Button btnComments, @NonNull ImageView btnFullScreen, @NonNull ImageView btnMaps,
      @NonNull ImageView btnRestore, @NonNull ImageView btnZoomIn, @NonNull ImageView btnZoomOut,
      @NonNull ClickableTextView etTrackDescription, @NonNull ImageView ivSportType,
      @NonNull LinearLayout llActions, @NonNull LinearLayout llDataSummary,
      @NonNull LinearLayout llDataSummaryTip, @NonNull MapView mapView, @NonNull ProgressBar progress,
      @NonNull RectView rectView, @NonNull PartDownloadInfoBinding rlDownloadInfo,
      @NonNull PartTrackDetailFootprintPreviewBinding rlFootprintPreview,
      @NonNull RelativeLayout rlLoading, @NonNull RelativeLayout rlShare,
      @NonNull RelativeLayout rlSync, @NonNull PartRecordDetailUserInfoBinding rlUserInfo,
      @NonNull TextView tvDistance, @NonNull TextView tvDuration, @NonNull TextView tvForward,
      @NonNull TextView tvGradientColorType, @NonNull TextView tvGradientLeft,
      @NonNull TextView tvGradientRight, @NonNull TextView tvNext, @NonNull TextView tvSpeedPace,
      @NonNull TextView tvStartTime, @NonNull TextView tvSyncState,
      @NonNull TextView tvTipLoadFail, @NonNull View viewBg, @NonNull View viewColorPace,
      @NonNull View viewSplitLine) {
    this.rootView = rootView;
    this.btnAddToRef = btnAddToRef;
    this.btnComments = btnComments;
    this.btnFullScreen = btnFullScreen;
    this.btnMaps = btnMaps;
    this.btnRestore = btnRestore;
    this.btnZoomIn = btnZoomIn;
    this.btnZoomOut = btnZoomOut;
    this.etTrackDescription = etTrackDescription;
    this.ivSportType = ivSportType;
    this.llActions = llActions;
    this.llDataSummary = llDataSummary;
    this.llDataSummaryTip = llDataSummaryTip;
    this.mapView = mapView;
    this.progress = progress;
    this.rectView = rectView;
    this.rlDownloadInfo = rlDownloadInfo;
    this.rlFootprintPreview = rlFootprintPreview;
    this.rlLoading = rlLoading;
    this.rlShare = rlShare;
    this.rlSync = rlSync;
    this.rlUserInfo = rlUserInfo;
    this.tvDistance = tvDistance;
    this.tvDuration = tvDuration;
    this.tvForward = tvForward;
    this.tvGradientColorType = tvGradientColorType;
    this.tvGradientLeft = tvGradientLeft;
    this.tvGradientRight = tvGradientRight;
    this.tvNext = tvNext;
    this.tvSpeedPace = tvSpeedPace;
    this.tvStartTime = tvStartTime;
    this.tvSyncState = tvSyncState;
    this.tvTipLoadFail = tvTipLoadFail;
    this.viewBg = viewBg;
    this.viewColorPace = viewColorPace;
    this.viewSplitLine = viewSplitLine;
  }

  /**
   * Returns the same RelativeLayout that was passed in, which is the view to hand to
   * setContentView or add to a container.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no LayoutParams built from a parent and is left
   * unattached.
   */
  @NonNull
  public static ActivityRecordDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent without attaching lets the inflater build the root's LayoutParams from that
   * parent. attachToParent true requires a non-null parent, since the root is then added to it
   * with addView.
   */
  @NonNull
  public static ActivityRecordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the returned view is always the layout's own root and not
    // the parent, which is the starting point bind needs.
    View root = inflater.inflate(R.layout.activity_record_detail, parent, false);
    if (attachToParent) {
      // Adding after inflation keeps the root as the value passed to bind while still placing it
      // as the last child of the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere, as long as it contains every id below. The root must
   * be a RelativeLayout, and it is not itself searched for ids.
   */
  @NonNull
  public static ActivityRecordDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // A break from any check jumps past the return to the throw below, leaving id holding the
    // lookup that failed. For example, if only tv_next is missing, every earlier lookup succeeds,
    // id is R.id.tv_next, and the message ends with that id's resource name.
    missingId: {
      id = R.id.btn_add_to_ref;
      // ViewBindings.findChildViewById searches the root's children and their descendants, not the
      // root itself. It returns null when no view carries the id, and that null is the only case
      // that breaks out here.
      Button btnAddToRef = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToRef == null) {
        break missingId;
      }

      id = R.id.btn_comments;
      Button btnComments = ViewBindings.findChildViewById(rootView, id);
      if (btnComments == null) {
        break missingId;
      }

      id = R.id.btn_full_screen;
      ImageView btnFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnFullScreen == null) {
        break missingId;
      }

      id = R.id.btn_maps;
      ImageView btnMaps = ViewBindings.findChildViewById(rootView, id);
      if (btnMaps == null) {
        break missingId;
      }

      id = R.id.btn_restore;
      ImageView btnRestore = ViewBindings.findChildViewById(rootView, id);
      if (btnRestore == null) {
        break missingId;
      }

      id = R.id.btn_zoomIn;
      ImageView btnZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomIn == null) {
        break missingId;
      }

      id = R.id.btn_zoomOut;
      ImageView btnZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomOut == null) {
        break missingId;
      }

      id = R.id.et_track_description;
      ClickableTextView etTrackDescription = ViewBindings.findChildViewById(rootView, id);
      if (etTrackDescription == null) {
        break missingId;
      }

      id = R.id.iv_sport_type;
      ImageView ivSportType = ViewBindings.findChildViewById(rootView, id);
      if (ivSportType == null) {
        break missingId;
      }

      id = R.id.ll_actions;
      LinearLayout llActions = ViewBindings.findChildViewById(rootView, id);
      if (llActions == null) {
        break missingId;
      }

      id = R.id.ll_data_summary;
      LinearLayout llDataSummary = ViewBindings.findChildViewById(rootView, id);
      if (llDataSummary == null) {
        break missingId;
      }

      id = R.id.ll_data_summary_tip;
      LinearLayout llDataSummaryTip = ViewBindings.findChildViewById(rootView, id);
      if (llDataSummaryTip == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      // The only platform id in the list, so an app-local id that happens to be named progress
      // would not match it.
      id = android.R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rect_view;
      RectView rectView = ViewBindings.findChildViewById(rootView, id);
      if (rectView == null) {
        break missingId;
      }

      id = R.id.rl_download_info;
      View rlDownloadInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlDownloadInfo == null) {
        break missingId;
      }
      // The found view becomes the root of the included layout's binding. That bind call can
      // itself throw for ids missing inside the include, naming the inner id rather than
      // rl_download_info.
      PartDownloadInfoBinding binding_rlDownloadInfo = PartDownloadInfoBinding.bind(rlDownloadInfo);

      id = R.id.rl_footprint_preview;
      View rlFootprintPreview = ViewBindings.findChildViewById(rootView, id);
      if (rlFootprintPreview == null) {
        break missingId;
      }
      // Same nested wrapping, for the footprint preview include. It runs before rl_loading is
      // checked, so a broken include is reported ahead of any later missing view.
      PartTrackDetailFootprintPreviewBinding binding_rlFootprintPreview = PartTrackDetailFootprintPreviewBinding.bind(rlFootprintPreview);

      id = R.id.rl_loading;
      RelativeLayout rlLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlLoading == null) {
        break missingId;
      }

      id = R.id.rl_share;
      RelativeLayout rlShare = ViewBindings.findChildViewById(rootView, id);
      if (rlShare == null) {
        break missingId;
      }

      id = R.id.rl_sync;
      RelativeLayout rlSync = ViewBindings.findChildViewById(rootView, id);
      if (rlSync == null) {
        break missingId;
      }

      id = R.id.rl_user_info;
      View rlUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlUserInfo == null) {
        break missingId;
      }
      // Same nested wrapping, for the user info include, done before the remaining TextView
      // lookups.
      PartRecordDetailUserInfoBinding binding_rlUserInfo = PartRecordDetailUserInfoBinding.bind(rlUserInfo);

      id = R.id.tv_distance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_forward;
      TextView tvForward = ViewBindings.findChildViewById(rootView, id);
      if (tvForward == null) {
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

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_speed_pace;
      TextView tvSpeedPace = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedPace == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tv_sync_state;
      TextView tvSyncState = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncState == null) {
        break missingId;
      }

      id = R.id.tv_tip_load_fail;
      TextView tvTipLoadFail = ViewBindings.findChildViewById(rootView, id);
      if (tvTipLoadFail == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      id = R.id.view_color_pace;
      View viewColorPace = ViewBindings.findChildViewById(rootView, id);
      if (viewColorPace == null) {
        break missingId;
      }

      id = R.id.view_split_line;
      View viewSplitLine = ViewBindings.findChildViewById(rootView, id);
      if (viewSplitLine == null) {
        break missingId;
      }

      // Reached only when every lookup passed. The RelativeLayout cast happens last, so a root of
      // another type fails with ClassCastException only after every id was found.
      return new ActivityRecordDetailBinding((RelativeLayout) rootView, btnAddToRef, btnComments,
          btnFullScreen, btnMaps, btnRestore, btnZoomIn, btnZoomOut, etTrackDescription, ivSportType,
          llActions, llDataSummary, llDataSummaryTip, mapView, progress, rectView,
          binding_rlDownloadInfo, binding_rlFootprintPreview, rlLoading, rlShare, rlSync,
          binding_rlUserInfo, tvDistance, tvDuration, tvForward, tvGradientColorType,
          tvGradientLeft, tvGradientRight, tvNext, tvSpeedPace, tvStartTime, tvSyncState,
          tvTipLoadFail, viewBg, viewColorPace, viewSplitLine);
    }
    // getResourceName returns the full package:type/entry form, for example "android:id/progress"
    // for the platform id above. An id it cannot resolve raises Resources.NotFoundException
    // instead of the message below.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the absence as a NullPointerException carrying the resource name, so a layout
    // mismatch surfaces at bind time rather than at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
