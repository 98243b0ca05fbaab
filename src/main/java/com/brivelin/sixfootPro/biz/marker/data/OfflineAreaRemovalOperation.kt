/*
 * One removal operation keyed by id; wholeLegacyRecord flags removing the entire legacy record.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal data class OfflineAreaRemovalOperation(
    val id: Long,
    val areaId: String?,
    val resourceIds: Set<String>,
    val legacyRecordId: Long? = null,
    val wholeLegacyRecord: Boolean = false,
)
