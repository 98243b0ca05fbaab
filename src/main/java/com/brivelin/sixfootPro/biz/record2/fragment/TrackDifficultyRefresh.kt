package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.models.RMTrackTable

/** Hands the updated track to the fragment and publishes it through TripDataInstance on the main thread. */
internal fun refreshTrackDifficulty(fragment: EditTripFragment, rmTrackTable: RMTrackTable?) {
    // Assigned before publishing, so observers called synchronously by setValue already see it.
    fragment.track = rmTrackTable
    // LiveData.setValue must run on the main thread.
    TripDataInstance.getInstance().trackTable.value = rmTrackTable
}
