/*
 * Pairs a track ID and push status with the submitted local revision and a track; the status type
 * comes from the marker sync package.
 */
package com.brivelin.sixfootPro.biz.privatetrack

import com.brivelin.sixfootPro.biz.marker.sync.MarkerPushStatus

data class PrivateTrackPushOutcome(
    val id: String,
    val status: MarkerPushStatus,
    val submittedLocalRevision: Long,
    val track: UserPrivateTrack,
)
