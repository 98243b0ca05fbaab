/*
 * Reduced footprint shape in which every field defaults to an empty string or zero.
 */
package com.brivelin.sixfootPro.biz.privatetrack

data class PrivateTrackFootprintDto(
    val id: String = "",
    val assetId: String = "",
    val purpose: String = "",
    val deletedAt: Long = 0L,
)
