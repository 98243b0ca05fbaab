package com.brivelin.sixfootPro.biz.marker.data

/**
 * Pairs a map source and name with a resource kind. Custom is false unless set.
 */
internal data class OfflineAreaDownloadChoice(
    val source: OfflineAreaMapSource,
    val name: String,
    val kind: OfflineAreaResourceKind,
    val custom: Boolean = false,
)
