package com.brivelin.sixfootPro.biz.record2.settings

/**
 * Expandable sections of the record settings sheet.
 */
enum class RecordSettingsSection {
    LINE,
    VOICE
}
