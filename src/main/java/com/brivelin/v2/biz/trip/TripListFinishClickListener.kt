/*
 * Finishes the trip list activity when the attached view is clicked.
 */
package com.brivelin.v2.biz.trip

import android.view.View

internal class TripListFinishClickListener(private val activity: V2TripListActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.finish()
    }
}
