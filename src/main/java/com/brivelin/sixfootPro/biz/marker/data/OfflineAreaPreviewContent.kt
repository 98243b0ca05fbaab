/*
 * Pairs a previewed area with its readable tile layers and failed resource ids.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal data class OfflineAreaPreviewContent(
    val area: OfflineAreaPackage,
    val tiles: List<OfflineAreaPreviewTileLayer>,
    val unavailableResourceIds: List<String>
)
