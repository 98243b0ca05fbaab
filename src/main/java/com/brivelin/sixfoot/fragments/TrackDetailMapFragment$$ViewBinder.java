/*
 * Connects the fragment's view fields and click handlers to the inflated layout. bind() looks up
 * each resource id in the source, casts it to the field's declared type and stores it on the
 * target. It also attaches a DebouncingOnClickListener that forwards clicks to the matching
 * handler method on the fragment. The lookups are "required", so a missing id or a view of the
 * wrong type stops binding at that point, and later fields stay unset. unbind() clears the same
 * fields so the fragment keeps no views after its view is destroyed.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.ClickableTextView;
import com.brivelin.sixfoot.views.RectView;

/**
 * The type parameter lets the same binder serve TrackDetailMapFragment or a subclass of it; every
 * field and handler it touches must not be private.
 */
public class TrackDetailMapFragment$$ViewBinder<T extends TrackDetailMapFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // One local variable is reused for every view that needs both a field and a listener, so the
    // listener goes on the exact view that was stored.
    View view;
    // mapView has no click handler, so lookup and cast happen in one expression and nothing is
    // kept in the local variable.
    target.mapView = finder.castView(finder.findRequiredView(source, R.id.mapView, "field 'mapView'"), R.id.mapView, "field 'mapView'");
    // The description names both the field and the method, so an error for a missing drawee_view
    // points at both uses of the id.
    view = finder.findRequiredView(source, R.id.drawee_view, "field 'draweeView' and method 'onClickFootprintPreview'");
    target.draweeView = finder.castView(view, R.id.drawee_view, "field 'draweeView'");
    // The anonymous listener captures target and calls onClickFootprintPreview with the clicked
    // view, which the fragment passes on to the photo previewer as the source view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFootprintPreview(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.drawee_view_avatar, "field 'draweeViewAvatar' and method 'onClickAvatar'");
    target.draweeViewAvatar = finder.castView(view, R.id.drawee_view_avatar, "field 'draweeViewAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar(p0);
      }
    });
    // The plain fields below follow one pattern: a required lookup, then a cast to the declared
    // type, with the field name repeated in the description for error messages.
    target.tvTrackName = finder.castView(finder.findRequiredView(source, R.id.tv_track_name, "field 'tvTrackName'"), R.id.tv_track_name, "field 'tvTrackName'");
    target.tvAuthor = finder.castView(finder.findRequiredView(source, R.id.tv_author, "field 'tvAuthor'"), R.id.tv_author, "field 'tvAuthor'");
    target.llDataSummaryTip = finder.castView(finder.findRequiredView(source, R.id.ll_data_summary_tip, "field 'llDataSummaryTip'"), R.id.ll_data_summary_tip, "field 'llDataSummaryTip'");
    target.tvDuration = finder.castView(finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'"), R.id.tv_duration, "field 'tvDuration'");
    target.tvDistance = finder.castView(finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'"), R.id.tv_distance, "field 'tvDistance'");
    target.tvSpeedPace = finder.castView(finder.findRequiredView(source, R.id.tv_speed_pace, "field 'tvSpeedPace'"), R.id.tv_speed_pace, "field 'tvSpeedPace'");
    target.etTrackDescription = finder.castView(finder.findRequiredView(source, R.id.et_track_description, "field 'etTrackDescription'"), R.id.et_track_description, "field 'etTrackDescription'");
    target.etFootprintName = finder.castView(finder.findRequiredView(source, R.id.et_footprint_name, "field 'etFootprintName'"), R.id.et_footprint_name, "field 'etFootprintName'");
    view = finder.findRequiredView(source, R.id.btn_full_screen, "field 'btnFullScreen' and method 'onClickFullScreen'");
    target.btnFullScreen = finder.castView(view, R.id.btn_full_screen, "field 'btnFullScreen'");
    // onClickFullScreen takes no parameter, so the clicked view p0 is dropped here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFullScreen();
      }
    });
    // viewColorPace is declared as a plain View, so no cast is needed and findRequiredView's
    // result is stored directly.
    target.viewColorPace = finder.findRequiredView(source, R.id.view_color_pace, "field 'viewColorPace'");
    target.llDataSummary = finder.castView(finder.findRequiredView(source, R.id.ll_data_summary, "field 'llDataSummary'"), R.id.ll_data_summary, "field 'llDataSummary'");
    target.llActions = finder.castView(finder.findRequiredView(source, R.id.ll_actions, "field 'llActions'"), R.id.ll_actions, "field 'llActions'");
    view = finder.findRequiredView(source, R.id.tv_gradient_color_type, "field 'tvGradientColorType' and method 'onClickColorType'");
    target.tvGradientColorType = finder.castView(view, R.id.tv_gradient_color_type, "field 'tvGradientColorType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked view is a TextView before it is passed on, because
        // onClickColorType declares a TextView parameter and animates that exact view.
        target.onClickColorType(finder.<TextView>castParam(p0, "doClick", 0, "onClickColorType", 0));
      }
    });
    // viewBg, viewSplitLine, rlFootprintPreview and rlUserInfo are plain View fields and skip
    // castView like viewColorPace.
    target.viewBg = finder.findRequiredView(source, R.id.view_bg, "field 'viewBg'");
    target.tvGradientLeft = finder.castView(finder.findRequiredView(source, R.id.tv_gradient_left, "field 'tvGradientLeft'"), R.id.tv_gradient_left, "field 'tvGradientLeft'");
    target.tvGradientRight = finder.castView(finder.findRequiredView(source, R.id.tv_gradient_right, "field 'tvGradientRight'"), R.id.tv_gradient_right, "field 'tvGradientRight'");
    target.viewSplitLine = finder.findRequiredView(source, R.id.view_split_line, "field 'viewSplitLine'");
    target.rlFootprintPreview = finder.findRequiredView(source, R.id.rl_footprint_preview, "field 'rlFootprintPreview'");
    target.rlUserInfo = finder.findRequiredView(source, R.id.rl_user_info, "field 'rlUserInfo'");
    target.rlSync = finder.castView(finder.findRequiredView(source, R.id.rl_sync, "field 'rlSync'"), R.id.rl_sync, "field 'rlSync'");
    target.rlLoading = finder.castView(finder.findRequiredView(source, R.id.rl_loading, "field 'rlLoading'"), R.id.rl_loading, "field 'rlLoading'");
    target.tvSyncState = finder.castView(finder.findRequiredView(source, R.id.tv_sync_state, "field 'tvSyncState'"), R.id.tv_sync_state, "field 'tvSyncState'");
    // progress uses the platform id android.R.id.progress rather than an app id, so the layout
    // must declare its ProgressBar with that framework id.
    target.progress = finder.castView(finder.findRequiredView(source, android.R.id.progress, "field 'progress'"), android.R.id.progress, "field 'progress'");
    target.tvTipLoadFail = finder.castView(finder.findRequiredView(source, R.id.tv_tip_load_fail, "field 'tvTipLoadFail'"), R.id.tv_tip_load_fail, "field 'tvTipLoadFail'");
    target.ivSportType = finder.castView(finder.findRequiredView(source, R.id.iv_sport_type, "field 'ivSportType'"), R.id.iv_sport_type, "field 'ivSportType'");
    target.tvStartTime = finder.castView(finder.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime'"), R.id.tv_start_time, "field 'tvStartTime'");
    // tvForward and tvNext both get fields and listeners; the fragment shows and hides them while
    // a footprint is selected.
    view = finder.findRequiredView(source, R.id.tv_forward, "field 'tvForward' and method 'onClickForward'");
    target.tvForward = finder.castView(view, R.id.tv_forward, "field 'tvForward'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickForward();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onClickNext'");
    target.tvNext = finder.castView(view, R.id.tv_next, "field 'tvNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_maps, "field 'btnMaps' and method 'onClickMaps'");
    target.btnMaps = finder.castView(view, R.id.btn_maps, "field 'btnMaps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMaps();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_restore, "field 'btnRestore' and method 'onClickRestore'");
    target.btnRestore = finder.castView(view, R.id.btn_restore, "field 'btnRestore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRestore();
      }
    });
    target.rlShare = finder.castView(finder.findRequiredView(source, R.id.rl_share, "field 'rlShare'"), R.id.rl_share, "field 'rlShare'");
    view = finder.findRequiredView(source, R.id.btn_add_to_ref, "field 'btnAddToRef' and method 'onClickAddToRef'");
    target.btnAddToRef = finder.castView(view, R.id.btn_add_to_ref, "field 'btnAddToRef'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddToRef();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_comments, "field 'btnComments' and method 'onClickComment'");
    target.btnComments = finder.castView(view, R.id.btn_comments, "field 'btnComments'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickComment();
      }
    });
    // rectView's field type is the app's own RectView, so the cast fails if the layout puts
    // another view class at rect_view.
    target.rectView = finder.castView(finder.findRequiredView(source, R.id.rect_view, "field 'rectView'"), R.id.rect_view, "field 'rectView'");
    target.rlDownloadInfo = finder.castView(finder.findRequiredView(source, R.id.rl_download_info, "field 'rlDownloadInfo'"), R.id.rl_download_info, "field 'rlDownloadInfo'");
    target.tvDownloadInfo = finder.castView(finder.findRequiredView(source, R.id.tv_download_info, "field 'tvDownloadInfo'"), R.id.tv_download_info, "field 'tvDownloadInfo'");
    // The field is spelled llDownloadLeves while the id is ll_download_levels; the binding only
    // needs the id and the field name to match the fragment.
    target.llDownloadLeves = finder.castView(finder.findRequiredView(source, R.id.ll_download_levels, "field 'llDownloadLeves'"), R.id.ll_download_levels, "field 'llDownloadLeves'");
    target.tvSid = finder.castView(finder.findRequiredView(source, R.id.tv_sid, "field 'tvSid'"), R.id.tv_sid, "field 'tvSid'");
    // The next five ids bind only a method, so no field is set; the looked-up view is needed only
    // to attach the listener.
    view = finder.findRequiredView(source, R.id.btn_zoomIn, "method 'onClickZoomIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickZoomIn();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_zoomOut, "method 'onClickZoomOut'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickZoomOut();
      }
    });
    // tv_zoom_level_chooser_info must exist in the layout even though the fragment keeps no
    // reference to it.
    view = finder.findRequiredView(source, R.id.tv_zoom_level_chooser_info, "method 'onClickZoomLevelInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickZoomLevelInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_download_map_cancel, "method 'onClickDonwloadMapCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDonwloadMapCancel();
      }
    });
    // The confirm button's handler reads the fragment's zoomLevels list, which is filled only when
    // the download panel is built.
    view = finder.findRequiredView(source, R.id.btn_download_map_confirm, "method 'onClickDownloadMapConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDownloadMapConfirm();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // unbind nulls each field set in bind but does not remove the click listeners; the five
    // method-only views have no field to clear.
    target.mapView = null;
    target.draweeView = null;
    target.draweeViewAvatar = null;
    target.tvTrackName = null;
    target.tvAuthor = null;
    target.llDataSummaryTip = null;
    target.tvDuration = null;
    target.tvDistance = null;
    target.tvSpeedPace = null;
    target.etTrackDescription = null;
    target.etFootprintName = null;
    target.btnFullScreen = null;
    target.viewColorPace = null;
    target.llDataSummary = null;
    target.llActions = null;
    target.tvGradientColorType = null;
    target.viewBg = null;
    target.tvGradientLeft = null;
    target.tvGradientRight = null;
    target.viewSplitLine = null;
    target.rlFootprintPreview = null;
    target.rlUserInfo = null;
    target.rlSync = null;
    target.rlLoading = null;
    target.tvSyncState = null;
    target.progress = null;
    target.tvTipLoadFail = null;
    target.ivSportType = null;
    target.tvStartTime = null;
    target.tvForward = null;
    target.tvNext = null;
    target.btnMaps = null;
    target.btnRestore = null;
    target.rlShare = null;
    target.btnAddToRef = null;
    target.btnComments = null;
    target.rectView = null;
    target.rlDownloadInfo = null;
    target.tvDownloadInfo = null;
    target.llDownloadLeves = null;
    // After this line every bound field is null, so fragment code that runs later must check for
    // null or return early, as the footprint event handlers do.
    target.tvSid = null;
  }
}
