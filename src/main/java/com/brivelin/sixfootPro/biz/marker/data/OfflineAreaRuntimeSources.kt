/*
 * Pairs the map source options with the download choices for an offline area.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal data class OfflineAreaRuntimeSources(
    val options: List<MarkerMapSourceOption>,
    val choices: List<OfflineAreaDownloadChoice>
)
