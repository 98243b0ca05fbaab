package com.brivelin.sixfootPro.biz.tracksync

import java.time.ZoneId

internal object TrackVersionConflictPolicy {
    /**
     * Time zones are compared in one form: trimmed, and as the normalized zone id when the text
     * names a zone ("GMT+08:00" and "UTC+8" both become "+08:00"). Unknown text is kept trimmed.
     */
    fun normalizeTimezone(timezone: String?): String {
        val text = timezone?.trim().orEmpty()
        if (text.isEmpty()) return ""
        return runCatching { ZoneId.of(text).normalized().id }.getOrDefault(text)
    }
}
