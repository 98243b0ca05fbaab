package com.brivelin.sixfoot.activity;

import org.feezu.liuli.timeselector.TimeSelector;

class TravelDatePickListener implements TimeSelector.a_2 {
    TravelDatePickListener(PublicTravelActivity activity) {
        this.activity = activity;
    }

    final PublicTravelActivity activity;

    @Override
    public void a(String time) {
        if (activity.isStartDate) {
            activity.tv_start_date.setText(time);
        } else {
            activity.tv_end_date.setText(time);
        }
    }
}
