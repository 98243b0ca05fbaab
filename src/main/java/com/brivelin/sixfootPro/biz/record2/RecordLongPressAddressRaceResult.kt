package com.brivelin.sixfootPro.biz.record2

/**
 * Race outcome. The flag is set if any stage received before the race ended threw.
 */
data class RecordLongPressAddressRaceResult(
    val address: String,
    val source: RecordLongPressAddressSource,
    val hadProviderError: Boolean,
)
