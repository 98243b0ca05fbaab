/*
 * Network callback that appends a page of trips to MoreTripsActivity's list and gives the whole
 * list to its adapter.
 */
package com.brivelin.sixfoot.activity.self;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseSelfMoreTrips;

class MoreTripsObserver extends SixfootObservable {
    private final MoreTripsActivity activity;

    MoreTripsObserver(MoreTripsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        handleTrips((ResponseSelfMoreTrips) response);
    }

    public void handleTrips(ResponseSelfMoreTrips data) {
        if (data != null && data.data != null) {
            // Fewer than 20 trips means no further page: 7 trips turn load-more off, 20 keep it
            // on.
            if (data.data.size() < 20) {
                activity.xl_moretrips_list.setLoadMoreEnabled(false);
            } else {
                activity.xl_moretrips_list.setLoadMoreEnabled(true);
            }
            activity.tripList.addAll(data.data);
            activity.adapter.setItems(activity.tripList);
        } else {
            // A null response or null data leaves the list and the load-more state as they were.
            return;
        }
    }

    @Override
    public void onFinish() {
    }
}
