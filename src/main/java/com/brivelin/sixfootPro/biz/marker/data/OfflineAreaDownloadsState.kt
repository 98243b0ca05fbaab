package com.brivelin.sixfootPro.biz.marker.data

/**
 * The offline areas of the catalog with the download state of each resource, by resource id.
 */
data class OfflineAreaDownloadsState(
    val areas: List<OfflineAreaPackage> = emptyList(),
    val resources: Map<String, OfflineAreaResourceProgress> = emptyMap(),
)
