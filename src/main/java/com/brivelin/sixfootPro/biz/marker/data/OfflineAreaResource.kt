package com.brivelin.sixfootPro.biz.marker.data

/**
 * bundleIdentifier defaults to resourceId; the legacy fields default to null and false.
 * Property names are the ones the callers use (the catalog codec was of another revision).
 */
data class OfflineAreaResource(
    val resourceId: String,
    val mapSource: OfflineAreaMapSource,
    val resourceKind: OfflineAreaResourceKind,
    val levels: List<Int>,
    val wifiOnly: Boolean,
    val bundleIdentifier: String = resourceId,
    val error: String? = null,
    val retryRequested: Boolean = false,
    val legacyRecordId: Long? = null,
    val isLegacyComponentEnabled: Boolean = false,
    val displayName: String? = null,
    val isRemoved: Boolean = false,
) {
    val legacyRecordIdValue: Long? get() = legacyRecordId
    val levelList: List<Int> get() = levels
}
