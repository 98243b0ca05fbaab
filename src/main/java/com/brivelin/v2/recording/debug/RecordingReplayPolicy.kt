/*
 * Stateless rules for the reliable GPX replay debug path: how long to wait between replayed
 * points, when replay is active, where it resumes and which locations are delivered. The string
 * constants are keys for intent extras and stored preferences, and callers read the stored track
 * ids and pass them in.
 */
package com.brivelin.v2.recording.debug

object RecordingReplayPolicy {
    const val EXTRA_REPLAY = "recording_reliable_replay"
    const val EXTRA_SOURCE_PROVIDER = "recording_replay_source_provider"
    const val EXTRA_SYNTHETIC_ACCURACY = "recording_replay_synthetic_accuracy"
    const val EXTRA_SOURCE_TIME = "recording_replay_source_time_ms"
    const val PREF_ENABLED = "recording_reliable_gpx_replay_enabled"
    const val PREF_PROGRESS_TRACK_ID = "recording_reliable_gpx_progress_track_id"
    const val PREF_COMPLETED_TRACK_ID = "recording_reliable_gpx_completed_track_id"

    /**
     * The wait is the gap to the previous timestamp, so 10_000 then 13_500 waits 3_500 ms. Equal
     * or backward times fall back to 5_000, the first point waits 0, and any non-positive
     * timestamp read here throws.
     */
    @JvmStatic
    fun delayBefore(timestamps: List<Long>, index: Int): Long {
        require(index in timestamps.indices)
        val currentTime = timestamps[index].also {
            require(it > 0L) { "Reliable replay requires GPX timestamps" }
        }
        if (index == 0) return 0L
        require(timestamps[index - 1] > 0L) { "Reliable replay requires GPX timestamps" }
        return (currentTime - timestamps[index - 1]).takeIf { it > 0L } ?: 5_000L
    }

    @JvmStatic
    fun enabled(reliableBuild: Boolean, preferenceEnabled: Boolean, intentApproved: Boolean): Boolean =
        reliableBuild && preferenceEnabled && intentApproved

    /**
     * Ids 7 and 7 with checkpoint 12 resume at 12, while a zero id or a mismatch returns -1.
     */
    @JvmStatic
    fun resumeIndexForTrack(progressTrackId: Long, recordingTrackId: Long, checkpointIndex: Int): Int {
        val matches = progressTrackId > 0L && progressTrackId == recordingTrackId
        return if (matches && checkpointIndex >= 0) checkpointIndex else -1
    }

    @JvmStatic
    fun shouldStartForTrack(enabled: Boolean, recordingTrackId: Long, completedTrackId: Long): Boolean {
        if (!enabled || recordingTrackId <= 0L || recordingTrackId != completedTrackId) return true
        return false
    }

    @JvmStatic
    fun shouldDeliverLocation(
        enabled: Boolean,
        hasSourceIdentity: Boolean,
        hasSampleIdentity: Boolean,
        completed: Boolean
    ): Boolean {
        // Without replay, only source-identified locations pass; once replay is completed, nothing
        // is delivered.
        if (!enabled) return hasSourceIdentity
        return !completed && (hasSourceIdentity || hasSampleIdentity)
    }
}
