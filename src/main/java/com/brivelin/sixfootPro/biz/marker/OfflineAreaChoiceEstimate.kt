/*
 * Byte-size estimate state; the defaults mean it is still loading, with no bytes and no error.
 */
package com.brivelin.sixfootPro.biz.marker

internal data class OfflineAreaChoiceEstimate(
    val bytes: Long? = null,
    val loading: Boolean = true,
    val error: String? = null,
)
