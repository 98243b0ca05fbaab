/*
 * Opens the trip detail screen from a trip link in TravelListAdapter's rows, using the TripsBean
 * stored as the clicked view's tag and the adapter's context.
 */
package com.brivelin.sixfoot.adapters.list;

import android.view.View;

import com.brivelin.sixfoot.beans.travel.TripsBean;
import com.brivelin.sixfootPro.biz.trip.TripDetailActivity;

class RecommendTripClickListener implements View.OnClickListener {
    final TravelListAdapter adapter;

    RecommendTripClickListener(TravelListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        TripsBean trip = (TripsBean) v.getTag();

        TripDetailActivity.start(adapter.context, trip.id, false);
    }
}
