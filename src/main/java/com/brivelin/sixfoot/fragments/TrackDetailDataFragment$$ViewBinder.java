/*
 * Connects TrackDetailDataFragment's view fields to the views of an inflated layout and later
 * releases them. bind looks up the view for each of the 19 fields by resource id inside the source
 * view and writes it straight into the target's package-private fields, which is why this class
 * sits in the fragment's package. unbind clears the same 19 fields, so the fragment stops holding
 * views once its view is gone. Both lists must stay in step with the fragment's @Bind fields.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.TrackLineChartView;

/**
 * The bound T lets one binder serve the fragment or any subclass of it, and ButterKnife.bind(this,
 * view) in the fragment is what reaches this class.
 */
public class TrackDetailDataFragment$$ViewBinder<T extends TrackDetailDataFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * source is the root view given to ButterKnife.bind, and the finder searches inside it.
   * findRequiredView fails, naming the quoted field, when an id is absent, so the layout must
   * contain every id here. castView then fits each found view to the field's declared type.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_dummy, "field 'viewDummy'");
    // viewDummy is a plain View, so it is assigned without castView.
    target.viewDummy = (View) view;
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'");
    target.tvDuration = finder.castView(view, R.id.tv_duration, "field 'tvDuration'");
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
    view = finder.findRequiredView(source, R.id.tv_total_up, "field 'tvTotalUp'");
    target.tvTotalUp = finder.castView(view, R.id.tv_total_up, "field 'tvTotalUp'");
    view = finder.findRequiredView(source, R.id.tv_total_up_tip, "field 'tvTotalUpTip'");
    target.tvTotalUpTip = finder.castView(view, R.id.tv_total_up_tip, "field 'tvTotalUpTip'");
    view = finder.findRequiredView(source, R.id.tv_total_down, "field 'tvTotalDown'");
    target.tvTotalDown = finder.castView(view, R.id.tv_total_down, "field 'tvTotalDown'");
    view = finder.findRequiredView(source, R.id.tv_total_down_tip, "field 'tvTotalDownTip'");
    target.tvTotalDownTip = finder.castView(view, R.id.tv_total_down_tip, "field 'tvTotalDownTip'");
    view = finder.findRequiredView(source, R.id.tv_speed_avg, "field 'tvSpeedAvg'");
    target.tvSpeedAvg = finder.castView(view, R.id.tv_speed_avg, "field 'tvSpeedAvg'");
    view = finder.findRequiredView(source, R.id.tv_speed_max, "field 'tvSpeedMax'");
    target.tvSpeedMax = finder.castView(view, R.id.tv_speed_max, "field 'tvSpeedMax'");
    view = finder.findRequiredView(source, R.id.tv_speed_avg_tip, "field 'tvSpeedAvgTip'");
    target.tvSpeedAvgTip = finder.castView(view, R.id.tv_speed_avg_tip, "field 'tvSpeedAvgTip'");
    view = finder.findRequiredView(source, R.id.tv_speed_max_tip, "field 'tvSpeedMaxTip'");
    target.tvSpeedMaxTip = finder.castView(view, R.id.tv_speed_max_tip, "field 'tvSpeedMaxTip'");
    view = finder.findRequiredView(source, R.id.tv_elevation_min, "field 'tvElevationMin'");
    target.tvElevationMin = finder.castView(view, R.id.tv_elevation_min, "field 'tvElevationMin'");
    view = finder.findRequiredView(source, R.id.tv_elevation_max, "field 'tvElevationMax'");
    target.tvElevationMax = finder.castView(view, R.id.tv_elevation_max, "field 'tvElevationMax'");
    view = finder.findRequiredView(source, R.id.tv_elevation_max_tip, "field 'tvElevationMaxTip'");
    target.tvElevationMaxTip = finder.castView(view, R.id.tv_elevation_max_tip, "field 'tvElevationMaxTip'");
    // chart is cast to the custom TrackLineChartView, so the view with this id in the layout must
    // be that class or a subclass, or binding fails.
    view = finder.findRequiredView(source, R.id.chart, "field 'chart'");
    target.chart = finder.castView(view, R.id.chart, "field 'chart'");
  }

  /**
   * Called through ButterKnife.unbind in the fragment's onDestroyView. Afterwards every bound
   * field is null, and the fragment's null checks on chart rely on that.
   */
  @Override public void unbind(T target) {
    target.viewDummy = null;
    target.tvDuration = null;
    target.tvDistance = null;
    target.tvDurationTip = null;
    target.tvDurationMove = null;
    target.tvDurationMoveTip = null;
    target.tvSpeedPace = null;
    target.tvTotalUp = null;
    target.tvTotalUpTip = null;
    target.tvTotalDown = null;
    target.tvTotalDownTip = null;
    target.tvSpeedAvg = null;
    target.tvSpeedMax = null;
    target.tvSpeedAvgTip = null;
    target.tvSpeedMaxTip = null;
    target.tvElevationMin = null;
    target.tvElevationMax = null;
    target.tvElevationMaxTip = null;
    target.chart = null;
  }
}
