/*
 * Filters calls by phase name and event-id format, then passes the track id, the phase and the
 * voice type to RecordingDiagnosticEventWriter. Input it does not recognize is dropped without any
 * error.
 */
package com.brivelin.v2.recording.diagnostics

/**
 * Records TTS phases of recording voice prompts as recording diagnostic events
 * of the track encoded in the event id.
 */
object RecordingVoiceEvidenceRecorder {
    /**
     * Example: record-42-gps_lost-3 gives track 42 and voice type gps_lost. A track id of zero or
     * one with a leading zero does not match.
     */
    private val recordingEventId = Regex(
        "^record-([1-9][0-9]*)-(periodic|gps_lost|gps_recovered|deviation)-([0-9]+)$"
    )

    private val phases = setOf(
        "tts_disabled", "tts_submit", "tts_start", "tts_done",
        "tts_stop", "tts_error", "tts_unavailable"
    )

    @JvmStatic
    @JvmOverloads
    fun record(
        eventId: String?, phase: String,
        resultCode: Int? = null,
        mediaVolume: Int? = null,
        textLength: Int? = null
    ) {
        if (eventId == null || phase !in phases) return
        val match = recordingEventId.find(eventId) ?: return
        // The regex puts no limit on the length of the digit run, so toLongOrNull drops ids too
        // large for a Long.
        val trackId = match.groupValues[1].toLongOrNull() ?: return
        // Any failure from the writer is swallowed, so it never reaches the TTS caller.
        try {
            RecordingDiagnosticEventWriter.recordForTrack(
                trackId = trackId,
                eventType = phase,
                sourceComponent = "android_tts",
                fields = mapOf(
                    "event_id" to eventId,
                    "voice_type" to match.groupValues[2],
                    "result_code" to resultCode,
                    "media_volume" to mediaVolume,
                    "text_length" to textLength
                )
            )
        } catch (_: Throwable) {
        }
    }
}
