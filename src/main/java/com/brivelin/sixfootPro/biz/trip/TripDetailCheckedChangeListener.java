/*
 * Sets the data fragment's chart type from the checked radio button: radioDateTime selects 0,
 * radioDistance 1 and radioOrder 2.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.support.annotation.IdRes;
import android.widget.RadioGroup;

import com.brivelin.sixfoot.R;

class TripDetailCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final TripDetailDataFragment fragment;

    TripDetailCheckedChangeListener(TripDetailDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Any other id, including -1 when the group's check is cleared, leaves the chart type
        // unchanged.
        switch (checkedId) {
            case R.id.radioDateTime:
                this.fragment.chart.setCurrentType(0);
                return;
            case R.id.radioDistance:
                this.fragment.chart.setCurrentType(1);
                return;
            case R.id.radioOrder:
                this.fragment.chart.setCurrentType(2);
                return;
            default:
                return;
        }
    }
}
