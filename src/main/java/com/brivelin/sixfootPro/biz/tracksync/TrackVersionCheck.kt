/*
 * Outcomes of TrackV5Repository.checkTrackVersion. CloudChanged also carries the local components,
 * while RemoteMissing and Failure end the check.
 */
package com.brivelin.sixfootPro.biz.tracksync

sealed interface TrackVersionCheck {
    data object Identical : TrackVersionCheck

    data class LocalChanged(val change: TrackVersionConflict) : TrackVersionCheck

    data class CloudChanged(val conflict: TrackVersionConflict) : TrackVersionCheck

    data class RemoteMissing(
        val localTrackId: Long,
        val webTrackId: Long,
    ) : TrackVersionCheck

    data class Failure(val message: String) : TrackVersionCheck
}
