package com.brivelin.v2.recording.debug

object RecordingReplayMotionPolicy {
    /**
     * The extra and the preference share one key string, so the same name works for both.
     */
    const val EXTRA_STATIONARY = "recording_replay_motion_stationary"
    const val PREF_STATIONARY = "recording_replay_motion_stationary"

    // While replaying, an explicit value wins over the stored one; otherwise the live value is used.
    @JvmStatic
    fun stationary(
        replay: Boolean,
        liveStationary: Boolean,
        storedStationary: Boolean,
        explicitStationary: Boolean?
    ): Boolean = when {
        replay -> explicitStationary ?: storedStationary
        else -> liveStationary
    }

    /**
     * Only "true" or "false" after trimming is accepted. Any other text, including "True" or
     * empty, throws.
     */
    @JvmStatic
    fun parseStationary(text: String): Boolean = when (text.trim()) {
        "true" -> true
        "false" -> false
        else -> throw IllegalArgumentException("Replay stationary must be true or false")
    }
}
