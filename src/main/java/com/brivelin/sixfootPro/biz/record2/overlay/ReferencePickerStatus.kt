/*
 * Holds the picker's status text, a loading flag and which retry applies.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal data class ReferencePickerStatus(
    val message: String? = null,
    val loading: Boolean = false,
    val retry: ReferencePickerRetry = ReferencePickerRetry.NONE
)
