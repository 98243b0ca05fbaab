package com.brivelin.sixfootPro.biz.trackcard

/** What a UnifiedTrackCard is shown for, which decides its actions (missing class, written from its callers). */
enum class UnifiedTrackCardMode {
    MANAGEMENT,
    NAVIGATION,
    SELECTION,
    SHARE,
    PLAIN
}
