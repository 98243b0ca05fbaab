/*
 * Takes the time string picked in the TimeSelector and writes it to the start-date or end-date
 * view. The activity's isStartDate flag chooses the view, so it must be set before the selector
 * opens.
 */
package com.brivelin.sixfoot.activity;

import org.feezu.liuli.timeselector.TimeSelector;

class TravelDatePickListener implements TimeSelector.ResultHandler {
    TravelDatePickListener(PublicTravelActivity activity) {
        this.activity = activity;
    }

    final PublicTravelActivity activity;

    @Override
    public void handle(String time) {
        if (activity.isStartDate) {
            activity.tv_start_date.setText(time);
        } else {
            activity.tv_end_date.setText(time);
        }
    }
}
