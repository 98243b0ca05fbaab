/*
 * Opens the trip detail screen for a trip link in a travel-group row, reading the TripsBean that
 * TravelGroupListAdapter sets as the clicked view's tag.
 */
package com.brivelin.sixfoot.adapters;

import android.view.View;

import com.brivelin.sixfoot.beans.travel.ResponseTravelGroupListBean;
import com.brivelin.sixfoot.beans.travel.TripsBean;
import com.brivelin.sixfootPro.biz.trip.TripDetailActivity;

class TravelTripClickListener implements View.OnClickListener {
    final TravelGroupListAdapter adapter;
    final ResponseTravelGroupListBean bean;

    TravelTripClickListener(TravelGroupListAdapter adapter, ResponseTravelGroupListBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        TripsBean trip = (TripsBean) v.getTag();
        // Each link carries its own trip in its tag, so one listener class serves every link in
        // the row.
        TripDetailActivity.start(adapter.context, trip.id, false);
    }
}
