package com.brivelin.sixfootPro.biz.record2

/**
 * A single step's answer: a trimmed non-empty address, or null with an optional error.
 */
data class RecordLongPressAddressStage(
    val source: RecordLongPressAddressSource,
    val address: String?,
    val error: Throwable? = null,
)
