/*
 * Opens the trip search screen from the trip list when the attached view is clicked.
 */
package com.brivelin.v2.biz.trip

import android.view.View

internal class TripListSearchClickListener(private val activity: V2TripListActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        V2TripListSearchActivity.start(activity)
    }
}
