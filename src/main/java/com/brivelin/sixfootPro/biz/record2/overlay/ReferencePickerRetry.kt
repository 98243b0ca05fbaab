package com.brivelin.sixfootPro.biz.record2.overlay

/**
 * Which load the reference picker offers to retry.
 */
enum class ReferencePickerRetry {
    NONE,
    INDEX,
    PAGE
}
