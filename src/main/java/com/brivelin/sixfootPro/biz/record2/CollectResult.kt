/*
 * Sealed result with three outcomes, Error, Fail and Success, each carrying one string.
 */
package com.brivelin.sixfootPro.biz.record2

sealed interface CollectResult {
    val str: String

    data class Error(override val str: String) : CollectResult

    data class Fail(override val str: String) : CollectResult

    data class Success(override val str: String) : CollectResult
}
