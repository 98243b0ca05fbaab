/*
 * Opens the trip detail screen for a tapped row of a self-base activity's trip list.
 */
package com.brivelin.sixfoot.activity.self;

import android.view.View;
import android.widget.AdapterView;

import com.brivelin.sixfoot.lib.net.response.SelfTripsBean;
import com.brivelin.sixfootPro.biz.trip.TripDetailActivity;

class TripItemClickListener implements AdapterView.OnItemClickListener {
    private final SelfBaseActivity activity;

    TripItemClickListener(SelfBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read from the activity's tripAdapter rather than parent, so position is taken
        // as an index into that adapter.
        SelfTripsBean trip = (SelfTripsBean) activity.tripAdapter.getItem(position);
        // A non-numeric trip_id throws NumberFormatException here.
        long tripId = Long.parseLong(trip.trip_id);
        TripDetailActivity.start(activity, tripId, false);
    }
}
