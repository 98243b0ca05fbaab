/*
 * Handles the travel-region response: a response with non-null data goes to the activity's
 * onRegionsLoaded, a null response or null data is ignored, and onFinish dismisses the loading
 * dialog.
 */
package com.brivelin.sixfoot.activity.travel;

import com.brivelin.sixfoot.http.response.ResponseGetTravelRegion;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class RegionObserver extends SixfootObservable<ResponseGetTravelRegion> {
    final ReginonActivity activity;

    RegionObserver(ReginonActivity reginonActivity) {
        activity = reginonActivity;
    }

    public void onSuccess(ResponseGetTravelRegion responseGetTravelRegion)
    {
        handleRegion(responseGetTravelRegion);
    }

    public void handleRegion(ResponseGetTravelRegion responseGetTravelRegion) {
        // Both null checks guard onRegionsLoaded, so this observer never passes it a response
        // without data.
        if(responseGetTravelRegion != null && responseGetTravelRegion.data != null)
        {
            activity.onRegionsLoaded(responseGetTravelRegion);
        }
    }

    @Override
    public void onFinish()
    {
        activity.dismissLoadingDialog();
    }
}
