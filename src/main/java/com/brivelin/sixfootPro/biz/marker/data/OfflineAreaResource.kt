package com.brivelin.sixfootPro.biz.marker.data

/**
 * bundleId defaults to id; the legacy fields default to null and false.
 */
data class OfflineAreaResource(
    val id: String,
    val source: OfflineAreaMapSource,
    val kind: OfflineAreaResourceKind,
    val levels: List<Int>,
    val wifiOnly: Boolean,
    val bundleId: String = id,
    val error: String? = null,
    val retryRequested: Boolean = false,
    val legacyRecordId: Long? = null,
    val legacyComponent: Boolean = false,
)
