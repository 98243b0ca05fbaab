/*
 * Receives the travel group list request for MyActivitiesActivity and hands a non-empty response
 * to the activity. onFinish does nothing.
 */
package com.brivelin.sixfoot.activity.travel;

import com.brivelin.sixfoot.http.response.ResponseGetTravelGroupList;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class MyActivitiesObserver extends SixfootObservable {

    final MyActivitiesActivity activity;

    MyActivitiesObserver(MyActivitiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        handleGroupList((ResponseGetTravelGroupList) o);
    }

    @Override
    public void onFinish() {
    }

    public void handleGroupList(ResponseGetTravelGroupList responseGetTravelGroupList) {
        // A null response or null data is dropped silently, so the activity keeps whatever list it
        // already shows.
        if (responseGetTravelGroupList == null || responseGetTravelGroupList.data == null) {
            return;
        }
        activity.onActivitiesLoaded(responseGetTravelGroupList);
    }
}
