/*
 * Shows a TrackLineChartView for the single track whose id arrives in the trackId intent extra.
 */
package com.brivelin.sixfoot.activity;

import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.TrackLineChartView;

public class ChartViewDetailActivity extends BaseActivity2 {
  @Bind(R.id.chart) TrackLineChartView chart;

  @Override protected int getLayoutId() {
    return R.layout.activity_chart_detail;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);

    setupToolbar();
    showBackButton();
    // A missing extra yields 0, which is passed to the chart unchecked. The id is set on the chart
    // before loadData is called.
    long trackId = getIntent().getLongExtra("trackId", 0);
    chart.setTrackId(trackId);
    chart.loadData();
  }
}
