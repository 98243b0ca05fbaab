/*
 * Opens a trip from a clicked tag view, using the TripsBean stored in that view's tag.
 */
package com.brivelin.sixfoot.activity.travel;

import android.view.View;

import com.brivelin.sixfoot.beans.travel.TripsBean;

class TripTagClickListener implements View.OnClickListener {
    final TravelDetailNewActivity activity;

    TripTagClickListener(TravelDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must be a TripsBean; another type throws ClassCastException, and a null
        // tag fails when its id is read.
        TripsBean tripsBean = (TripsBean) v.getTag();
        activity.openTrip(tripsBean.id);
    }
}
