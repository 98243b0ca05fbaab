/*
 * Holds sunrise and sunset strings, either of which may be absent.
 */
package com.brivelin.sixfootPro.biz.record2

internal data class RecordLongPressSunTimes(
    val sunrise: String?,
    val sunset: String?,
)
