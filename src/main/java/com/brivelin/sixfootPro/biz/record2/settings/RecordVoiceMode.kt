package com.brivelin.sixfootPro.biz.record2.settings

/**
 * Triggers of the voice broadcast: every N km, every N m of climb, every N minutes.
 */
enum class RecordVoiceMode(
    /** The legacy "voice_play_method_str" value (LocationRecordService: 0 distance, 1 time, 2 climb). */
    val methodValue: Int
) {
    DISTANCE(0),
    ELEVATION(2),
    TIME(1)
}
