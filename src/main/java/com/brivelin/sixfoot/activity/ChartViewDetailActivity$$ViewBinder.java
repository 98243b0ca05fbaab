/*
 * Binds the layout's chart view into ChartViewDetailActivity.chart on bind and nulls it on unbind.
 * Using findRequiredView makes a layout without R.id.chart fail at bind time instead of leaving
 * chart null.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivelin.sixfoot.R;

public class ChartViewDetailActivity$$ViewBinder<T extends com.brivelin.sixfoot.activity.ChartViewDetailActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chart, "field 'chart'");
    target.chart = finder.castView(view, R.id.chart, "field 'chart'");
  }

  @Override public void unbind(T target) {
    target.chart = null;
  }
}
