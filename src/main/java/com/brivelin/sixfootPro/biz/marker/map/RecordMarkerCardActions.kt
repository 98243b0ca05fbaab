/*
 * Groups seven parameterless action callbacks into one value, so callers pass a single object.
 */
package com.brivelin.sixfootPro.biz.marker.map

data class RecordMarkerCardActions(
    val onOpenDetail: () -> Unit,
    val onUnfavorite: () -> Unit,
    val onShare: () -> Unit,
    val onEdit: () -> Unit,
    val onNearbyTracks: () -> Unit,
    val onNavigate: () -> Unit,
    val onDownloadMap: () -> Unit
)
