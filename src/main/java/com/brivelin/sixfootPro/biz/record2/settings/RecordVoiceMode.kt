package com.brivelin.sixfootPro.biz.record2.settings

/**
 * Triggers of the voice broadcast: every N km, every N m of climb, every N minutes.
 */
enum class RecordVoiceMode(
    /** The legacy "voice_play_method_str" value (LocationRecordService: 0 distance, 1 time, 2 climb). */
    val methodValue: Int,
    /** The method's name as the record sidebar shows it. */
    val label: String,
) {
    DISTANCE(0, "按里程播报"),
    ELEVATION(2, "按海拔播报"),
    TIME(1, "按时间播报")
}
