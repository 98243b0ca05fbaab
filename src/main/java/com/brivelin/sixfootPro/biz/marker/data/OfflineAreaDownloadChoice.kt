package com.brivelin.sixfootPro.biz.marker.data

/**
 * Pairs a map source and name with a resource kind. Custom is false unless set.
 * Property names are the ones the callers read.
 */
internal data class OfflineAreaDownloadChoice(
    val mapSource: OfflineAreaMapSource,
    val displayName: String,
    val resourceKind: OfflineAreaResourceKind,
    val isCustomChoice: Boolean = false,
)
