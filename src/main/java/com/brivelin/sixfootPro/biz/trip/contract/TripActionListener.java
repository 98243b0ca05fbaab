/*
 * Callback contract for choosing a trip's activity type and a local cover image for a trip ID.
 */
package com.brivelin.sixfootPro.biz.trip.contract;

import com.brivelin.sixfootPro.biz.lifecycle.Releasable;

public interface TripActionListener extends Releasable {
    void onTypeSelected(int activity);

    void onCoverSelected(long tripId,String localImagePath);
}
