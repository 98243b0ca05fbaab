/*
 * Records how far the recording voice broadcast has already played (distance, rise, down and move
 * time) and stores it in Tray preferences under fixed string keys. Reads turn the preferences into
 * a key-to-string map, which fromValues parses, counting missing keys as zero.
 * snapshotFromPreferences also reads the stored track id, so progress left by another track can be
 * reset to zeros. persistDefaults writes zero progress and the new track id at session start.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfootPro.biz.record2.settings.RecordVoiceBroadcastTrigger
import net.grandcentrix.tray.AppPreferences
import net.grandcentrix.tray.core.WrongTypeException

/**
 * Recording voice broadcast 已播放进度。
 */
data class RecordingVoiceProgress(
    val distance: Int,
    val rise: Int,
    val down: Int,
    val moveTime: Long,
) {

    /**
     * Pairs progress with the track id read from storage, which stays -1 when no id was stored
     * even though the progress is then treated as the current track's.
     */
    data class SessionSnapshot(
        val persistedTrackId: Long,
        val progress: RecordingVoiceProgress,
    )

    companion object {
        const val LAST_PLAY_VOICE_DISTANCE = "last_play_voice_distance"
        const val LAST_PLAY_VOICE_RISE = "last_play_voice_rise"
        const val LAST_PLAY_VOICE_DOWN = "last_play_voice_down"
        const val LAST_PLAY_VOICE_MOVE_TIME = "last_play_voice_move_time"
        const val LAST_PLAY_VOICE_TRACK_ID = "last_play_voice_track_id"
        /**
         * A stored track id of -1 is read the same way as no stored id.
         */
        private const val NO_PERSISTED_TRACK_ID = -1L

        private val progressKeys = setOf(
            LAST_PLAY_VOICE_DISTANCE,
            LAST_PLAY_VOICE_RISE,
            LAST_PLAY_VOICE_DOWN,
            LAST_PLAY_VOICE_MOVE_TIME,
        )

        @JvmStatic
        fun fromPreferences(preferences: AppPreferences): RecordingVoiceProgress {
            // Only the four progress keys are kept, so the stored track id is not consulted here.
            val values = preferences.all
                .filter { item -> item.key() in progressKeys }
                .associate { item -> item.key() to item.value() }
            return fromValues(values)
        }

        @JvmStatic
        fun snapshotFromPreferences(preferences: AppPreferences, currentTrackId: Long): SessionSnapshot {
            // All keys are passed because the track id key is needed alongside the progress keys.
            val values = preferences.all.associate { item -> item.key() to item.value() }
            return snapshotFromValues(values, currentTrackId)
        }

        /**
         * 为新 session 预填 voice 持久化键；已是目标值的键不重写。
         */
        fun persistDefaults(preferences: AppPreferences, trackId: Long): Boolean {
            // If reading fails with a runtime exception, the map is empty, so every default is
            // written.
            val values = try {
                preferences.all.associate { item -> item.key() to item.value() }
            } catch (runtimeException: RuntimeException) {
                emptyMap()
            }
            // Long values (move time and track id) are stored as longs and the rest as ints,
            // matching the parsers used when they are read back.
            return ensureDefaults(values, trackId) { key, value ->
                if (value is Long) {
                    preferences.put(key, value)
                } else {
                    preferences.put(key, value.toInt())
                }
            }
        }

        /**
         * Keys are checked in list order, and all stops at the first write that returns false,
         * leaving later keys unwritten. The result is true only when each key already held its
         * default or was written. Matching compares strings: a stored "0" skips distance, and with
         * trackId 42 a stored "41" is rewritten.
         */
        fun ensureDefaults(values: Map<String, String>, trackId: Long, persistValue: (String, Number) -> Boolean): Boolean {
            return listOf(
                LAST_PLAY_VOICE_DISTANCE to 0,
                LAST_PLAY_VOICE_MOVE_TIME to 0L,
                LAST_PLAY_VOICE_RISE to 0,
                LAST_PLAY_VOICE_DOWN to 0,
                LAST_PLAY_VOICE_TRACK_ID to trackId,
            ).all { (key, value) ->
                values[key] == value.toString() || persistValue(key, value)
            }
        }

        fun snapshotFromValues(values: Map<String, String>, currentTrackId: Long): SessionSnapshot {
            // A key that is present with a null value, or with text that is not a Long, throws
            // instead of defaulting.
            val trackId = if (values.containsKey(LAST_PLAY_VOICE_TRACK_ID)) {
                val raw = values[LAST_PLAY_VOICE_TRACK_ID]
                    ?: throw WrongTypeException("Null voice progress owner")
                try {
                    raw.toLong()
                } catch (error: NumberFormatException) {
                    throw WrongTypeException(error)
                }
            } else {
                NO_PERSISTED_TRACK_ID
            }
            // 没有持久化的 track id 时，进度视为属于当前 track
            val owner = if (trackId == NO_PERSISTED_TRACK_ID) currentTrackId else trackId
            // For example, with stored id 7 and current id 9, progress becomes zeros if
            // isSameValue reports them as different, while the snapshot still carries 7.
            val progress = if (RecordVoiceBroadcastTrigger.isSameValue(owner, currentTrackId)) {
                fromValues(values)
            } else {
                RecordingVoiceProgress(
                    distance = 0,
                    rise = 0,
                    down = 0,
                    moveTime = 0L,
                )
            }
            return SessionSnapshot(persistedTrackId = trackId, progress = progress)
        }

        /**
         * The Int fields are parsed with toInt, so a stored distance such as "3000000000" fails to
         * parse and throws WrongTypeException.
         */
        fun fromValues(values: Map<String, String>): RecordingVoiceProgress = RecordingVoiceProgress(
            distance = values.parseNumber(LAST_PLAY_VOICE_DISTANCE, String::toInt).toInt(),
            rise = values.parseNumber(LAST_PLAY_VOICE_RISE, String::toInt).toInt(),
            down = values.parseNumber(LAST_PLAY_VOICE_DOWN, String::toInt).toInt(),
            moveTime = values.parseNumber(LAST_PLAY_VOICE_MOVE_TIME, String::toLong).toLong(),
        )

        private fun Map<String, String>.parseNumber(
            key: String,
            parse: (String) -> Number,
        ): Number {
            // A missing key counts as zero, unlike a key that is present with null, which throws.
            if (!containsKey(key)) return 0
            val raw = get(key) ?: throw WrongTypeException("Null voice progress: $key")
            return try {
                parse(raw)
            } catch (error: NumberFormatException) {
                // Wraps the parse error so callers see the same exception type as for a null
                // value.
                throw WrongTypeException(error)
            }
        }
    }
}
