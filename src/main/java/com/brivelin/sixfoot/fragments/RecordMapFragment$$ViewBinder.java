/*
 * Connects RecordMapFragment to its inflated layout. bind looks up each view by id in source,
 * casts it to the type of the matching fragment field and stores it there. For the views that have
 * handlers, it also attaches a debouncing click listener that calls the fragment's handler method.
 * unbind clears the same fields, so the fragment must be bound before it uses any of them, and
 * code that runs after unbind finds them null.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivelin.sixfoot.R;

/**
 * The type parameter lets the binder write fields directly on any RecordMapFragment subclass. It
 * can do so because the fragment's bound fields and handler methods are package-visible and this
 * class sits in the same package.
 */
public class RecordMapFragment$$ViewBinder<T extends com.brivelin.sixfoot.fragments.RecordMapFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each step reads it right after the
    // findRequiredView that set it, so each lookup-then-store pair must stay together and in
    // order.
    View view;
    // findRequiredView throws, with the quoted description in its message, if the layout lacks
    // this id. A layout edit that drops any of these ids therefore fails at bind time rather than
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.mapView, "field 'mMap'");
    target.mMap = finder.castView(view, R.id.mapView, "field 'mMap'");
    view = finder.findRequiredView(source, R.id.btn_zoomIn, "field 'btnZoomIn' and method 'onClickZoomIn'");
    target.btnZoomIn = finder.castView(view, R.id.btn_zoomIn, "field 'btnZoomIn'");
    // DebouncingOnClickListener drops a click on any debouncing listener that arrives before its
    // posted re-enable runs. Two clicks delivered in the same main-thread pass therefore produce a
    // single handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickZoomIn();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_zoomOut, "field 'btnZoomOut' and method 'onClickZoomOut'");
    target.btnZoomOut = finder.castView(view, R.id.btn_zoomOut, "field 'btnZoomOut'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickZoomOut();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_my_location, "field 'btnMyLocation' and method 'onClickMyLocation'");
    target.btnMyLocation = finder.castView(view, R.id.btn_my_location, "field 'btnMyLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickMyLocation();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_start, "field 'btnStart' and method 'onClickStart'");
    target.btnStart = finder.castView(view, R.id.btn_start, "field 'btnStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickStart();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_pause_or_resume, "field 'btnPauseOrResume' and method 'onClickPauseOrResume'");
    target.btnPauseOrResume = finder.castView(view, R.id.btn_pause_or_resume, "field 'btnPauseOrResume'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickPauseOrResume();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_add_footprint, "field 'btnAddFootprint' and method 'onClickAddFootPrint'");
    target.btnAddFootprint = finder.castView(view, R.id.btn_add_footprint, "field 'btnAddFootprint'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickAddFootPrint();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_stop, "field 'btnStop' and method 'onClickStop'");
    target.btnStop = finder.castView(view, R.id.btn_stop, "field 'btnStop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickStop();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_total_time, "field 'tvTotalTime'");
    target.tvTotalTime = finder.castView(view, R.id.tv_total_time, "field 'tvTotalTime'");
    // Fields declared as plain View take the looked-up view directly, with no cast.
    view = finder.findRequiredView(source, R.id.view_dummy_data, "field 'viewDummyData'");
    target.viewDummyData = view;
    view = finder.findRequiredView(source, R.id.ll_data_summary_tip, "field 'llDataSummaryTip'");
    target.llDataSummaryTip = finder.castView(view, R.id.ll_data_summary_tip, "field 'llDataSummaryTip'");
    view = finder.findRequiredView(source, R.id.rl_data_summary, "field 'rlDataSummary'");
    target.rlDataSummary = view;
    view = finder.findRequiredView(source, R.id.rl_footprint_preview, "field 'rlFootprintPreview'");
    target.rlFootprintPreview = view;
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
    target.tvDistance = finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
    view = finder.findRequiredView(source, R.id.tv_altitude, "field 'tvAltitude'");
    target.tvAltitude = finder.castView(view, R.id.tv_altitude, "field 'tvAltitude'");
    view = finder.findRequiredView(source, R.id.tv_speed_pace, "field 'tvSpeedPace'");
    target.tvSpeedPace = finder.castView(view, R.id.tv_speed_pace, "field 'tvSpeedPace'");
    view = finder.findRequiredView(source, R.id.tv_speed, "field 'tvSpeed'");
    target.tvSpeed = finder.castView(view, R.id.tv_speed, "field 'tvSpeed'");
    view = finder.findRequiredView(source, R.id.rl_record_map_body, "field 'rlRecordMapBody'");
    target.rlRecordMapBody = finder.castView(view, R.id.rl_record_map_body, "field 'rlRecordMapBody'");
    view = finder.findRequiredView(source, R.id.btn_maps, "field 'btnMaps' and method 'onClickMaps'");
    target.btnMaps = finder.castView(view, R.id.btn_maps, "field 'btnMaps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickMaps();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_full_screen, "field 'btnFullScreen' and method 'onClickFullScreen'");
    target.btnFullScreen = finder.castView(view, R.id.btn_full_screen, "field 'btnFullScreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickFullScreen();
      }
    });
    // Only this handler passes the clicked view on; onClickFootprintPreview hands it to
    // PhotoPreviewer.show together with the image uri.
    view = finder.findRequiredView(source, R.id.drawee_view, "field 'draweeView' and method 'onClickFootprintPreview'");
    target.draweeView = finder.castView(view, R.id.drawee_view, "field 'draweeView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickFootprintPreview(v);
      }
    });
    view = finder.findRequiredView(source, R.id.et_footprint_name, "field 'etFootprintName'");
    target.etFootprintName = finder.castView(view, R.id.et_footprint_name, "field 'etFootprintName'");
    view = finder.findRequiredView(source, R.id.view_dummy, "field 'viewDummy'");
    target.viewDummy = view;
    view = finder.findRequiredView(source, R.id.tv_forward, "field 'tvForward' and method 'onClickForward'");
    target.tvForward = finder.castView(view, R.id.tv_forward, "field 'tvForward'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickForward();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onClickNext'");
    target.tvNext = finder.castView(view, R.id.tv_next, "field 'tvNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickNext();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_gps_sign, "field 'ivGpsSign'");
    target.ivGpsSign = finder.castView(view, R.id.iv_gps_sign, "field 'ivGpsSign'");
    view = finder.findRequiredView(source, R.id.tv_gps_sign, "field 'tvGpsSign'");
    target.tvGpsSign = finder.castView(view, R.id.tv_gps_sign, "field 'tvGpsSign'");
  }

  /**
   * Clears every field that bind set, but the click listeners stay on the views. The fragment's
   * null checks on fields such as tvSpeed, tvDistance and btnAddFootprint depend on this clearing
   * when callbacks arrive after the view is gone.
   */
  @Override public void unbind(T target) {
    target.mMap = null;
    target.btnZoomIn = null;
    target.btnZoomOut = null;
    target.btnMyLocation = null;
    target.btnStart = null;
    target.btnPauseOrResume = null;
    target.btnAddFootprint = null;
    target.btnStop = null;
    target.tvTotalTime = null;
    target.viewDummyData = null;
    target.llDataSummaryTip = null;
    target.rlDataSummary = null;
    target.rlFootprintPreview = null;
    target.tvDistance = null;
    target.tvAltitude = null;
    target.tvSpeedPace = null;
    target.tvSpeed = null;
    target.rlRecordMapBody = null;
    target.btnMaps = null;
    target.btnFullScreen = null;
    target.draweeView = null;
    target.etFootprintName = null;
    target.viewDummy = null;
    target.tvForward = null;
    target.tvNext = null;
    target.ivGpsSign = null;
    target.tvGpsSign = null;
  }
}
