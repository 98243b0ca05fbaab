/*
 * Copies a route-planning draft's edited fields onto a local track, or onto a remote track's
 * detail object and row. Both methods change the objects passed in and return nothing.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable

/**
 * Copies the edits of an inline route-planning draft into the source track and into remote track metadata.
 */
object InlineRoutePlanningEditMerger {

    /**
     * Overwrites the source track's name, colours, distance, duration, sport fields, place names
     * and elevation figures with the draft's. It then stamps the track with the caller's time
     * instead of copying the draft's own.
     */
    fun copyDraftToTrack(
        sourceTrack: RMTrackTable,
        draftTrack: RMTrackTable,
        lastUpdateTime: Long
    ) {
        sourceTrack.name = draftTrack.name
        sourceTrack.trackLineColor = draftTrack.trackLineColor
        sourceTrack.randomColor = draftTrack.randomColor
        sourceTrack.distance = draftTrack.distance
        sourceTrack.duration = draftTrack.duration
        sourceTrack.sportType = draftTrack.sportType
        sourceTrack.sportDifficult = draftTrack.sportDifficult
        sourceTrack.startPlaceName = draftTrack.startPlaceName
        sourceTrack.endPlaceName = draftTrack.endPlaceName
        sourceTrack.elevationMax = draftTrack.elevationMax
        sourceTrack.elevationMin = draftTrack.elevationMin
        sourceTrack.accumulateUphill = draftTrack.accumulateUphill
        sourceTrack.accumulateDownhill = draftTrack.accumulateDownhill
        sourceTrack.lastUpdateTime = lastUpdateTime
    }

    /**
     * Fills the detail object first, then sets the remote row's colours and visit time.
     * setInfoJson is called last, after info already holds the draft values.
     */
    fun fillRemoteTrack(
        remoteTrack: RMRemoteTrackTable,
        info: ResponseTrackDetail,
        draftTrack: RMTrackTable,
        lastVisitTime: Long
    ) {
        info.name = draftTrack.name
        info.distance = draftTrack.distance
        info.duration = draftTrack.duration
        info.activity = draftTrack.sportType
        info.difficulty = draftTrack.sportDifficult
        info.start_place_name = draftTrack.startPlaceName
        info.end_place_name = draftTrack.endPlaceName
        // toInt drops any fractional part of the draft's elevations, while the climb totals are
        // widened to Double.
        info.elevation_max = draftTrack.elevationMax.toInt()
        info.elevation_min = draftTrack.elevationMin.toInt()
        info.accum_uphill = draftTrack.accumulateUphill.toDouble()
        info.accum_downhill = draftTrack.accumulateDownhill.toDouble()

        remoteTrack.trackLineColor = draftTrack.trackLineColor
        remoteTrack.randomColor = draftTrack.randomColor
        remoteTrack.lastVisitTime = lastVisitTime
        remoteTrack.setInfoJson(info)
    }
}
