/*
 * Pairs a removal operation with the error text it produced, if any.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal data class OfflineAreaRemovalResult(
    val operation: OfflineAreaRemovalOperation,
    val error: String?,
)
