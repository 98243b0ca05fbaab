package com.brivelin.sixfootPro.biz.record2

/**
 * Whether the long-press panel can save its point yet.
 */
enum class RecordLongPressSaveReadiness {
    READY,
    LOADING,
    ERROR,
    UNAVAILABLE
}
