/*
 * Forwards a click on the view it is attached to into the supplied callback, passing the trip
 * captured at construction rather than the clicked view.
 */
package com.brivelin.v2.biz.profile.user

import android.view.View
import com.brivelin.sixfoot.http.response.ResponseTrackDetail

internal class TripClickListener(
    private val viewHolder: TripListAdapter.TripViewHolder,
    private val trip: ResponseTrackDetail,
    private val listener: (ResponseTrackDetail) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.invoke(trip)
    }

}
