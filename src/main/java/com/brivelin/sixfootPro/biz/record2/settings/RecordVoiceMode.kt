package com.brivelin.sixfootPro.biz.record2.settings

/**
 * Triggers of the voice broadcast: every N km, every N m of climb, every N minutes.
 */
enum class RecordVoiceMode {
    DISTANCE,
    ELEVATION,
    TIME
}
