/*
 * Immutable state for the track upload banner.
 */
package com.brivelin.sixfootPro.biz.mine

/**
 * Only visible is required; the other fields default to empty text, an enabled action, PENDING
 * style and no action.
 */
data class TrackListUploadBannerState(
    val visible: Boolean,
    val title: String = "",
    val subtitle: String = "",
    val action: String = "",
    val actionEnabled: Boolean = true,
    val style: TrackListUploadBannerStyle = TrackListUploadBannerStyle.PENDING,
    val actionType: TrackListUploadBannerAction = TrackListUploadBannerAction.NONE
)
