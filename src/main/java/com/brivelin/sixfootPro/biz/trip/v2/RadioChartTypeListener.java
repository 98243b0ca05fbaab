/*
 * Turns the checked radio button into a chart type index on the data fragment: date-time gives 0,
 * distance 1 and order 2.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.support.annotation.IdRes;
import android.widget.RadioGroup;

import com.brivelin.sixfoot.R;

class RadioChartTypeListener implements RadioGroup.OnCheckedChangeListener {
  final TripDetailDataFragmentV2 fragment;

  RadioChartTypeListener(TripDetailDataFragmentV2 target) {
    this.fragment = target;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
    // Any other id, including -1 when the group is cleared, matches no case and keeps the current
    // chart type.
    switch (checkedId) {
      case R.id.radioDateTime:
        fragment.chart.setCurrentType(0);
        break;
      case R.id.radioDistance:
        fragment.chart.setCurrentType(1);
        break;
      case R.id.radioOrder:
        fragment.chart.setCurrentType(2);
        break;
    }
  }
}
