/*
 * Captures a track's editable metadata so that a later edit can be detected. fromTrack takes the
 * copy before changes, and updateTrackIfChanged afterwards compares that copy with the track's
 * current fields.
 */
package com.brivelin.sixfootPro.biz.tracksync

import com.brivelin.sixfootPro.models.RMTrackTable

data class LocalTrackMetadataSnapshot private constructor(
    val localTrackId: Long,
    val title: String?,
    val description: String?,
    val activity: String?,
    val difficulty: String?,
    val isPublic: Int,
    val coverImage: String?
) {
    fun updateTrackIfChanged(track: RMTrackTable, timestamp: Long) {
        // Passing a different track throws IllegalArgumentException.
        require(track.trackId == localTrackId) { "Metadata snapshot belongs to another track" }
        // Data class equality covers every field, so changing only the title from "A" to "B"
        // stamps lastUpdateTime, while identical fields leave it untouched.
        if (this == fromTrack(track)) return
        track.lastUpdateTime = timestamp
    }

    companion object {
        fun fromTrack(track: RMTrackTable): LocalTrackMetadataSnapshot {
            return LocalTrackMetadataSnapshot(
                localTrackId = track.trackId,
                title = track.name,
                description = track.description,
                activity = track.sportType,
                difficulty = track.sportDifficult,
                isPublic = track.is_public,
                coverImage = track.coverImage
            )
        }
    }
}
