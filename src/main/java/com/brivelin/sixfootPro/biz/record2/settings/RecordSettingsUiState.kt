/*
 * Holds one immutable snapshot of the record settings screen, from voice switches and per-mode
 * intervals to track line style and expanded sections. Its helpers read the maps with fallbacks,
 * so a mode absent from a map still yields a value.
 */
package com.brivelin.sixfootPro.biz.record2.settings

/**
 * Immutable UI state for Compose settings screens.
 */
data class RecordSettingsUiState(
    val voiceEnabled: Boolean = true,
    val modeOn: Map<RecordVoiceMode, Boolean> = emptyMap(),
    val interval: Map<RecordVoiceMode, Int> = emptyMap(),
    val intervalLabels: Map<RecordVoiceMode, List<String>> = emptyMap(),
    val contents: Set<RecordVoiceContent> = emptySet(),
    val screenAlwaysOn: Boolean = false,
    val lineWidth: Int = 10,
    val lineBaseColor: Int = 0xFF0D85FF.toInt(),
    val lineOpacity: Int = 0,
    val expanded: Set<RecordSettingsSection> = emptySet()
) {
    fun isSectionExpanded(section: RecordSettingsSection): Boolean = expanded.contains(section)
    /**
     * A mode missing from interval reads as 1, and a mode missing from modeOn reads as off.
     */
    fun getIntervalFor(mode: RecordVoiceMode): Int = interval[mode] ?: 1
    fun isModeOn(mode: RecordVoiceMode): Boolean = modeOn[mode] == true
    fun getIntervalLabelsFor(mode: RecordVoiceMode): List<String> = intervalLabels[mode] ?: emptyList()
    fun containsContent(item: RecordVoiceContent): Boolean = contents.contains(item)
}
