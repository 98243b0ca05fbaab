/*
 * Holds the record settings read at one moment by RecordSettingsRepository.takeSnapshot; both maps
 * are keyed by RecordVoiceMode, and equality compares all eight fields.
 */
package com.brivelin.sixfootPro.biz.record2.settings

internal data class RecordSettingsSnapshot(
    val voiceEnabled: Boolean,
    val modeOn: Map<RecordVoiceMode, Boolean>,
    val interval: Map<RecordVoiceMode, Int>,
    val contents: Set<RecordVoiceContent>,
    val screenAlwaysOn: Boolean,
    val lineWidth: Int,
    val lineBaseColor: Int,
    val lineOpacity: Int,
)
