/*
 * Finishes the trip search activity when the attached view is clicked.
 */
package com.brivelin.v2.biz.trip

import android.view.View

internal class SearchBackClickListener(private val activity: V2TripListSearchActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.finish()
    }
}
