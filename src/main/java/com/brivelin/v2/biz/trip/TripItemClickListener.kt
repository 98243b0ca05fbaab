/*
 * Passes its stored trip to the callback on every click; holder is only kept.
 */
package com.brivelin.v2.biz.trip

import android.view.View
import com.brivelin.sixfoot.http.response.ResponseTrackDetail

class TripItemClickListener(val holder: TripListAdapter.TripViewHolder, val trip: ResponseTrackDetail, val listener: (ResponseTrackDetail) -> Unit): View.OnClickListener {
    override fun onClick(v: View?) {
        listener(trip)
    }

}
