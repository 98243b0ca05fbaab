/*
 * Wires the twelve annotated view fields of a ScreenLockFragment to views in its inflated layout.
 * Each id is looked up as a required view and then cast to the field's declared type, except the
 * dummy view, which is stored as a plain View. unbind nulls the same twelve fields, so the
 * fragment stops holding the view tree once it is torn down.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.TouchSlideView;

/**
 * The type bound lets the same binder fill the fields of any ScreenLockFragment subclass.
 */
public class ScreenLockFragment$$ViewBinder<T extends ScreenLockFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails if the id is absent from the layout; the quoted text names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.touchSlideView, "field 'touchSlideView'");
    target.touchSlideView = finder.castView(view, R.id.touchSlideView, "field 'touchSlideView'");
    // The field is declared as View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.view_dummy, "field 'viewDummy'");
    target.viewDummy = view;
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'");
    target.tvDuration = finder.castView(view, R.id.tv_duration, "field 'tvDuration'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
    target.tvDistance = finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
    view = finder.findRequiredView(source, R.id.tv_duration_tip, "field 'tvDurationTip'");
    target.tvDurationTip = finder.castView(view, R.id.tv_duration_tip, "field 'tvDurationTip'");
    view = finder.findRequiredView(source, R.id.tv_elevation, "field 'tvElevation'");
    target.tvElevation = finder.castView(view, R.id.tv_elevation, "field 'tvElevation'");
    view = finder.findRequiredView(source, R.id.tv_elevation_tip, "field 'tvElevationTip'");
    target.tvElevationTip = finder.castView(view, R.id.tv_elevation_tip, "field 'tvElevationTip'");
    view = finder.findRequiredView(source, R.id.tv_speed, "field 'tvSpeed'");
    target.tvSpeed = finder.castView(view, R.id.tv_speed, "field 'tvSpeed'");
    view = finder.findRequiredView(source, R.id.tv_total_up, "field 'tvTotalUp'");
    target.tvTotalUp = finder.castView(view, R.id.tv_total_up, "field 'tvTotalUp'");
    view = finder.findRequiredView(source, R.id.tv_total_up_tip, "field 'tvTotalUpTip'");
    target.tvTotalUpTip = finder.castView(view, R.id.tv_total_up_tip, "field 'tvTotalUpTip'");
    view = finder.findRequiredView(source, R.id.tv_total_down, "field 'tvTotalDown'");
    target.tvTotalDown = finder.castView(view, R.id.tv_total_down, "field 'tvTotalDown'");
    view = finder.findRequiredView(source, R.id.tv_total_down_tip, "field 'tvTotalDownTip'");
    target.tvTotalDownTip = finder.castView(view, R.id.tv_total_down_tip, "field 'tvTotalDownTip'");
  }

  @Override
  public void unbind(T target) {
    // Must null every field that bind sets; a field added to bind but left out here keeps its view
    // alive after teardown.
    target.touchSlideView = null;
    target.viewDummy = null;
    target.tvDuration = null;
    target.tvDistance = null;
    target.tvDurationTip = null;
    target.tvElevation = null;
    target.tvElevationTip = null;
    target.tvSpeed = null;
    target.tvTotalUp = null;
    target.tvTotalUpTip = null;
    target.tvTotalDown = null;
    target.tvTotalDownTip = null;
  }
}
