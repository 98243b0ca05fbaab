/*
 * Opens the track import screen with an explicit intent when the view this listener is attached to
 * is clicked.
 */
package com.brivelin.v2.biz.trip

import android.content.Intent
import android.view.View

import com.brivelin.sixfootPro.gpx.ImportTrackActivity

internal class ImportTrackClickListener(private val activity: V2TripListActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.startActivity(Intent(activity, ImportTrackActivity::class.java))
    }
}
