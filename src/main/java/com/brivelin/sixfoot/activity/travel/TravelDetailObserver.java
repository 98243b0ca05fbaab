/*
 * Receives travel group details: when the response and its data are non-null it stores the data in
 * the activity's travelGroup field, fills the detail views from it and hides the loading dialog.
 * onFinish hides the dialog too.
 */
package com.brivelin.sixfoot.activity.travel;

import com.brivelin.sixfoot.http.response.ResponseTravelDetailData;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class TravelDetailObserver extends SixfootObservable<ResponseTravelDetailData> {
    final TravelDetailNewActivity activity;
    TravelDetailObserver(TravelDetailNewActivity travelDetailNewActivity) {
        activity = travelDetailNewActivity;
    }

    public void onSuccess(ResponseTravelDetailData responseTravelDetailData)
    {
        handleData(responseTravelDetailData);
    }

    public void handleData(ResponseTravelDetailData responseTravelDetailData) {
        if(responseTravelDetailData != null && responseTravelDetailData.data != null)
        {
            // travelGroup is assigned before fillDetail, so anything reached from fillDetail that
            // reads the field sees the new data.
            activity.travelGroup = responseTravelDetailData.data;
            activity.fillDetail(responseTravelDetailData.data);
            activity.dismissLoadingDialog();
        }
    }

    @Override
    public void onFinish()
    {
        activity.dismissLoadingDialog();
    }
}
