/*
 * Immutable progress snapshot with a percentage, two pause flags, optional error text and verified
 * completion state.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineAreaTransportProgress(
    @JvmField val percentage: Int,
    @JvmField val paused: Boolean,
    @JvmField val networkPaused: Boolean,
    @JvmField val error: String?,
    @JvmField val verifiedComplete: Boolean,
    @JvmField val verifiedBytes: Long = 0L,
)
