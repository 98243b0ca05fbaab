/*
 * Connects the 22 view fields of a RecordDataFragment to views in its layout and nulls them again
 * on unbind. bind looks up the ids one by one. Each view must exist, otherwise ButterKnife throws
 * with the quoted field name. Each found view is cast to the field's declared type, so a layout
 * view of the wrong class fails at bind time rather than later. unbind clears the same 22 fields,
 * and after that the fragment's null check on mChart sees null.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class RecordDataFragment$$ViewBinder<T extends RecordDataFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * A single local view is reused for every lookup; each field is set on its own, so the order of
   * lookups has no effect.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // First the distance, duration and pace labels along with their tip labels.
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
    target.tvDistance = finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
    view = finder.findRequiredView(source, R.id.tv_duration_tip, "field 'tvDurationTip'");
    target.tvDurationTip = finder.castView(view, R.id.tv_duration_tip, "field 'tvDurationTip'");
    view = finder.findRequiredView(source, R.id.tv_duration_move, "field 'tvDurationMove'");
    target.tvDurationMove = finder.castView(view, R.id.tv_duration_move, "field 'tvDurationMove'");
    view = finder.findRequiredView(source, R.id.tv_duration_move_tip, "field 'tvDurationMoveTip'");
    target.tvDurationMoveTip = finder.castView(view, R.id.tv_duration_move_tip, "field 'tvDurationMoveTip'");
    view = finder.findRequiredView(source, R.id.tv_speed_pace, "field 'tvSpeedPace'");
    target.tvSpeedPace = finder.castView(view, R.id.tv_speed_pace, "field 'tvSpeedPace'");
    view = finder.findRequiredView(source, R.id.tv_speed, "field 'tvSpeed'");
    target.tvSpeed = finder.castView(view, R.id.tv_speed, "field 'tvSpeed'");
    view = finder.findRequiredView(source, R.id.tv_speed_avg, "field 'tvSpeedAvg'");
    target.tvSpeedAvg = finder.castView(view, R.id.tv_speed_avg, "field 'tvSpeedAvg'");
    view = finder.findRequiredView(source, R.id.tv_speed_max, "field 'tvSpeedMax'");
    target.tvSpeedMax = finder.castView(view, R.id.tv_speed_max, "field 'tvSpeedMax'");
    // The speed and elevation rows are also bound as LinearLayout containers, next to their value
    // text views.
    view = finder.findRequiredView(source, R.id.ll_speed, "field 'llSpeed'");
    target.llSpeed = finder.castView(view, R.id.ll_speed, "field 'llSpeed'");
    view = finder.findRequiredView(source, R.id.ll_speed_tip, "field 'llSpeedTip'");
    target.llSpeedTip = finder.castView(view, R.id.ll_speed_tip, "field 'llSpeedTip'");
    view = finder.findRequiredView(source, R.id.tv_elevation, "field 'tvElevation'");
    target.tvElevation = finder.castView(view, R.id.tv_elevation, "field 'tvElevation'");
    view = finder.findRequiredView(source, R.id.tv_elevation_min, "field 'tvElevationMin'");
    target.tvElevationMin = finder.castView(view, R.id.tv_elevation_min, "field 'tvElevationMin'");
    view = finder.findRequiredView(source, R.id.tv_elevation_max, "field 'tvElevationMax'");
    target.tvElevationMax = finder.castView(view, R.id.tv_elevation_max, "field 'tvElevationMax'");
    view = finder.findRequiredView(source, R.id.ll_elevation, "field 'llElevation'");
    target.llElevation = finder.castView(view, R.id.ll_elevation, "field 'llElevation'");
    view = finder.findRequiredView(source, R.id.ll_elevation_tip, "field 'llElevationTip'");
    target.llElevationTip = finder.castView(view, R.id.ll_elevation_tip, "field 'llElevationTip'");
    // The id and the field name differ here: R.id.chart fills mChart, and the string names the
    // field for the error message.
    view = finder.findRequiredView(source, R.id.chart, "field 'mChart'");
    target.mChart = finder.castView(view, R.id.chart, "field 'mChart'");
    view = finder.findRequiredView(source, R.id.tv_total_up, "field 'tvTotalUp'");
    target.tvTotalUp = finder.castView(view, R.id.tv_total_up, "field 'tvTotalUp'");
    view = finder.findRequiredView(source, R.id.tv_total_up_tip, "field 'tvTotalUpTip'");
    target.tvTotalUpTip = finder.castView(view, R.id.tv_total_up_tip, "field 'tvTotalUpTip'");
    view = finder.findRequiredView(source, R.id.tv_total_down, "field 'tvTotalDown'");
    target.tvTotalDown = finder.castView(view, R.id.tv_total_down, "field 'tvTotalDown'");
    view = finder.findRequiredView(source, R.id.tv_total_down_tip, "field 'tvTotalDownTip'");
    target.tvTotalDownTip = finder.castView(view, R.id.tv_total_down_tip, "field 'tvTotalDownTip'");
    // No cast is needed because the field is declared as plain View, so the found view is stored
    // as it is.
    view = finder.findRequiredView(source, R.id.view_dummy, "field 'viewDummy'");
    target.viewDummy = view;
    // tvDuration is bound last even though the fragment declares it third; this changes nothing.
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'");
    target.tvDuration = finder.castView(view, R.id.tv_duration, "field 'tvDuration'");
  }

  /**
   * Clears every field set in bind, so the fragment no longer holds the views once its view
   * hierarchy is released.
   */
  @Override public void unbind(T target) {
    target.tvDistance = null;
    target.tvDurationTip = null;
    target.tvDurationMove = null;
    target.tvDurationMoveTip = null;
    target.tvSpeedPace = null;
    target.tvSpeed = null;
    target.tvSpeedAvg = null;
    target.tvSpeedMax = null;
    target.llSpeed = null;
    target.llSpeedTip = null;
    target.tvElevation = null;
    target.tvElevationMin = null;
    target.tvElevationMax = null;
    target.llElevation = null;
    target.llElevationTip = null;
    target.mChart = null;
    target.tvTotalUp = null;
    target.tvTotalUpTip = null;
    target.tvTotalDown = null;
    target.tvTotalDownTip = null;
    target.viewDummy = null;
    target.tvDuration = null;
  }
}
