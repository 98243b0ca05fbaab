/*
 * Editing contract, implemented by TripDetailPresenter2, for saving track details and uploading a
 * trip cover image.
 */
package com.brivelin.sixfootPro.biz.trip.contract;

import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfootPro.biz.lifecycle.Releasable;

public interface TripDetailEditor extends Releasable {
    void saveTrackDetail(ResponseTrackDetail detail);

    void uploadTripCover(long tripId,String imgPath);
}
