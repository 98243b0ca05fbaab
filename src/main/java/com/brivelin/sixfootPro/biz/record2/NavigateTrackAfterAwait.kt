/*
 * Prepares the chosen track, then opens navigation with the start location, sport and auto-follow
 * flag carried in this activity's intent.
 */
package com.brivelin.sixfootPro.biz.record2

import android.location.Location
import com.brivelin.sixfootPro.biz.navigation.NavigationActivity

internal suspend fun RecordMainActivityV2.navigateTrackAfterAwait(trackId: Long, isRandomColor: Boolean) {
    prepareTrackForNavigation(trackId, isRandomColor)
    val location = intent.getParcelableExtra<Location?>("EXTRA_LOCATION")
    // A missing sport extra falls back to the on-foot tag.
    val sport = intent.getStringExtra("sport") ?: SportType.OnFoot.tag
    val autoFollowFromInstance = intent.getBooleanExtra("autoFollow", false)
    NavigationActivity.startNavigation(this@navigateTrackAfterAwait, trackId, location, sport, autoFollowFromInstance)
}
