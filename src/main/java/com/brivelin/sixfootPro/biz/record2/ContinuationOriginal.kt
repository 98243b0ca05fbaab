/*
 * Holds one saved copy of a track's summary and writes it back onto the same track. applyTo first
 * checks that both trackId and startTime match, then overwrites every saved field plus
 * isContinueRecord. A mismatch throws IllegalStateException before anything is changed, so a
 * snapshot can never be spread onto a different track or recording.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfootPro.models.ContinueTrackModel
import com.brivelin.sixfootPro.models.RMTrackTable

internal data class ContinuationOriginal(
    val trackId: Long,
    val pendingUpload: Boolean,
    val fields: ContinueTrackModel
) {
    fun applyTo(track: RMTrackTable) {
        check(track.trackId == trackId && fields.startTime == track.startTime) {
            "Continuation source snapshot mismatch"
        }
        track.apply {
            distance = fields.distance
            duration = fields.duration
            moveDuration = fields.moveDuration
            startTime = fields.startTime
            endTime = fields.endTime
            lastUpdateTime = fields.lastUpdateTime
            startPlaceName = fields.startPlaceName
            endPlaceName = fields.endPlaceName
            speedMax = fields.speedMax
            speedAvg = fields.speedAvg
            speedPace = fields.speedPace
            elevationMax = fields.elevationMax
            elevationMin = fields.elevationMin
            accumulateUphill = fields.accumulateUphill
            accumulateDownhill = fields.accumulateDownhill
            syncStatus = fields.syncStatus
            // The pending-upload state is restored together with the numbers, so the track's
            // continuation flag returns to its saved value.
            isContinueRecord = pendingUpload
        }
    }
}
