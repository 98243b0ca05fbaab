/*
 * Binds the view fields of TripDetailDataFragment to an inflated layout and clears them again,
 * following ButterKnife's ViewBinder and Unbinder contracts. bind looks up each of the 23 view ids
 * in the source, casts the view to the field's type and stores it on the target. It then returns
 * an InnerUnbinder holding that target. Calling unbind nulls the same 23 fields and drops the
 * reference, so it can succeed only once per bind.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.ui.TrackLineChartView;

/**
 * The type parameter lets the binder fill any subclass of the fragment. The fields are
 * package-private and in the same package, which is what allows direct assignment here.
 */
public class TripDetailDataFragment$$ViewBinder<T extends TripDetailDataFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup. If a later lookup throws, the fields assigned
    // before it stay set on the target and no unbinder reaches the caller.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // viewDummy keeps the plain View type, so only the lookup is needed. The quoted string is the
    // field description used in the error when the id is absent from the layout.
    target.viewDummy = (View) finder.findRequiredView(source, R.id.view_dummy, "field 'viewDummy'");
    // For typed fields the id and description are passed a second time to castView, so a view of
    // the wrong class is reported against this field rather than failing with a bare cast.
    target.tvDuration = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'"), R.id.tv_duration, "field 'tvDuration'");
    target.tvDistance = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'"), R.id.tv_distance, "field 'tvDistance'");
    target.tvDurationTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_duration_tip, "field 'tvDurationTip'"), R.id.tv_duration_tip, "field 'tvDurationTip'");
    target.tvDurationMove = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_duration_move, "field 'tvDurationMove'"), R.id.tv_duration_move, "field 'tvDurationMove'");
    target.tvDurationMoveTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_duration_move_tip, "field 'tvDurationMoveTip'"), R.id.tv_duration_move_tip, "field 'tvDurationMoveTip'");
    target.tvSpeedPace = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_speed_pace, "field 'tvSpeedPace'"), R.id.tv_speed_pace, "field 'tvSpeedPace'");
    target.tvTotalUp = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_total_up, "field 'tvTotalUp'"), R.id.tv_total_up, "field 'tvTotalUp'");
    target.tvTotalUpTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_total_up_tip, "field 'tvTotalUpTip'"), R.id.tv_total_up_tip, "field 'tvTotalUpTip'");
    target.tvTotalDown = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_total_down, "field 'tvTotalDown'"), R.id.tv_total_down, "field 'tvTotalDown'");
    target.tvTotalDownTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_total_down_tip, "field 'tvTotalDownTip'"), R.id.tv_total_down_tip, "field 'tvTotalDownTip'");
    target.tvSpeedAvg = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_speed_avg, "field 'tvSpeedAvg'"), R.id.tv_speed_avg, "field 'tvSpeedAvg'");
    target.tvSpeedMax = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_speed_max, "field 'tvSpeedMax'"), R.id.tv_speed_max, "field 'tvSpeedMax'");
    target.tvSpeedAvgTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_speed_avg_tip, "field 'tvSpeedAvgTip'"), R.id.tv_speed_avg_tip, "field 'tvSpeedAvgTip'");
    target.tvSpeedMaxTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_speed_max_tip, "field 'tvSpeedMaxTip'"), R.id.tv_speed_max_tip, "field 'tvSpeedMaxTip'");
    target.tvElevationMin = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_elevation_min, "field 'tvElevationMin'"), R.id.tv_elevation_min, "field 'tvElevationMin'");
    target.tvElevationMax = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_elevation_max, "field 'tvElevationMax'"), R.id.tv_elevation_max, "field 'tvElevationMax'");
    target.tvElevationMaxTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_elevation_max_tip, "field 'tvElevationMaxTip'"), R.id.tv_elevation_max_tip, "field 'tvElevationMaxTip'");
    // The layout must hold a TrackLineChartView under this id, because the fragment later calls
    // setTrackId and setCurrentType on it.
    target.chart = (TrackLineChartView) finder.castView((View) finder.findRequiredView(source, R.id.chart, "field 'chart'"), R.id.chart, "field 'chart'");
    target.radioDateTime = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.radioDateTime, "field 'radioDateTime'"), R.id.radioDateTime, "field 'radioDateTime'");
    target.radioDistance = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.radioDistance, "field 'radioDistance'"), R.id.radioDistance, "field 'radioDistance'");
    target.radioOrder = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.radioOrder, "field 'radioOrder'"), R.id.radioOrder, "field 'radioOrder'");
    // The group is bound as well as its three buttons because the fragment listens on the group
    // and only compares checked ids against the buttons' ids.
    target.radioGroup = (RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'"), R.id.radioGroup, "field 'radioGroup'");
    return unbinder;
  }

  /**
   * This is a protected hook, so a subclass binder can return its own InnerUnbinder that releases
   * extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound target until unbind. It is the only link from the returned Unbinder back to
   * the fragment.
   */
  protected static class InnerUnbinder<T extends TripDetailDataFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind, or any unbind after the target was cleared, throws instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseFields(target);
      // Dropping the reference after releasing is what makes the guard above fire on repeat calls.
      target = null;
    }

    /**
     * Nulls exactly the fields bind assigned, so the fragment no longer points at views of a
     * destroyed layout. Overriding it allows extra cleanup before the target is dropped.
     */
    protected void releaseFields(T target) {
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
      target.radioDateTime = null;
      target.radioDistance = null;
      target.radioOrder = null;
      target.radioGroup = null;
    }
  }
}
