/*
 * Binds each view field of TripDetailDataFragmentV2 to its view in the inflated layout, then
 * clears them again on unbind. bind looks up every view by id, casts it to the field's type and
 * returns an InnerUnbinder that keeps the fragment. Calling unbind on that object nulls the same
 * fields, so the fragment drops its view references. The binder itself keeps no state between
 * calls.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.ui.TrackLineChartView;

public class TripDetailDataFragmentV2$$ViewBinder<T extends TripDetailDataFragmentV2> implements ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from the layout, and castView throws when the
   * view is not of the field's type. A layout change that drops or retypes a view therefore fails
   * here at bind time, with the description string naming the field in the error.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // These two lookups pass literal numeric ids, not R constants, and those ids must still match
    // the ids the layout's views receive.
    view = finder.findRequiredView(source, 2131299330, "field 'tvTripDuration'");
    target.tvTripDuration = (TextView) finder.castView(view, 2131299330, "field 'tvTripDuration'");
    view = finder.findRequiredView(source, 2131299328, "field 'tvTripDistance'");
    target.tvTripDistance = (TextView) finder.castView(view, 2131299328, "field 'tvTripDistance'");
    view = finder.findRequiredView(source, R.id.tvTripDistanceUnit, "field 'tvTripDistanceUnit'");
    target.tvTripDistanceUnit = (TextView) finder.castView(view, R.id.tvTripDistanceUnit, "field 'tvTripDistanceUnit'");
    view = finder.findRequiredView(source, R.id.tvTripDataRise, "field 'tvTripDataRise'");
    target.tvTripDataRise = (TextView) finder.castView(view, R.id.tvTripDataRise, "field 'tvTripDataRise'");
    view = finder.findRequiredView(source, R.id.chart, "field 'chart'");
    target.chart = (TrackLineChartView) finder.castView(view, R.id.chart, "field 'chart'");
    view = finder.findRequiredView(source, R.id.radioDistance, "field 'radioDistance'");
    target.radioDistance = (RadioButton) finder.castView(view, R.id.radioDistance, "field 'radioDistance'");
    view = finder.findRequiredView(source, R.id.radioDateTime, "field 'radioDateTime'");
    target.radioDateTime = (RadioButton) finder.castView(view, R.id.radioDateTime, "field 'radioDateTime'");
    view = finder.findRequiredView(source, R.id.radioOrder, "field 'radioOrder'");
    target.radioOrder = (RadioButton) finder.castView(view, R.id.radioOrder, "field 'radioOrder'");
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = (RadioGroup) finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'tvMoveDuration'");
    target.tvMoveDuration = (TextView) finder.castView(view, R.id.tv_duration, "field 'tvMoveDuration'");
    view = finder.findRequiredView(source, R.id.tv_total_down, "field 'tvTotalDown'");
    target.tvTotalDown = (TextView) finder.castView(view, R.id.tv_total_down, "field 'tvTotalDown'");
    view = finder.findRequiredView(source, R.id.tv_speed_avg, "field 'tvSpeedAvg'");
    target.tvSpeedAvg = (TextView) finder.castView(view, R.id.tv_speed_avg, "field 'tvSpeedAvg'");
    view = finder.findRequiredView(source, R.id.tv_speed_max, "field 'tvSpeedMax'");
    target.tvSpeedMax = (TextView) finder.castView(view, R.id.tv_speed_max, "field 'tvSpeedMax'");
    view = finder.findRequiredView(source, R.id.tv_speed_pace, "field 'tvSpeedPace'");
    target.tvSpeedPace = (TextView) finder.castView(view, R.id.tv_speed_pace, "field 'tvSpeedPace'");
    view = finder.findRequiredView(source, R.id.tv_elevation_min, "field 'tvElevationMin'");
    target.tvElevationMin = (TextView) finder.castView(view, R.id.tv_elevation_min, "field 'tvElevationMin'");
    // Kept as a plain View with no cast; its id comes from com.velneria.ads.R rather than the app's R.
    view = finder.findRequiredView(source, com.velneria.ads.R.id.FZ, "field 'viewLine'");
    target.viewLine = view;
    view = finder.findRequiredView(source, R.id.tv_elevation_max, "field 'tvElevationMax'");
    target.tvElevationMax = (TextView) finder.castView(view, R.id.tv_elevation_max, "field 'tvElevationMax'");
    // The returned unbinder keeps a reference to the fragment until unbind runs.
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can supply an unbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * unbind is final while clearFields is overridable, so subclasses can extend what gets cleared
   * without changing the one-shot check.
   */
  protected static class InnerUnbinder<T extends TripDetailDataFragmentV2> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Works only once: the target is nulled after clearing, so a second unbind throws instead of
     * silently doing nothing.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * Must null exactly the fields that bind assigns; a field added to bind but not here keeps its
     * view after unbind.
     */
    protected void clearFields(T target) {
      target.tvTripDuration = null;
      target.tvTripDistance = null;
      target.tvTripDistanceUnit = null;
      target.tvTripDataRise = null;
      target.chart = null;
      target.radioDistance = null;
      target.radioDateTime = null;
      target.radioOrder = null;
      target.radioGroup = null;
      target.tvMoveDuration = null;
      target.tvTotalDown = null;
      target.tvSpeedAvg = null;
      target.tvSpeedMax = null;
      target.tvSpeedPace = null;
      target.tvElevationMin = null;
      target.viewLine = null;
      target.tvElevationMax = null;
    }
  }
}
