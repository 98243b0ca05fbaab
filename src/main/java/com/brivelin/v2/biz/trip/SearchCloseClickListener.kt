/*
 * Finishes the trip search activity on click, just as the back listener does.
 */
package com.brivelin.v2.biz.trip

import android.view.View

internal class SearchCloseClickListener(private val activity: V2TripListSearchActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.finish()
    }
}
