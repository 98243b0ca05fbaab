/*
 * Immutable plan naming the resource, source, levels and geometry hash for one contour task.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineContourTaskPlan(
    @JvmField val schemaVersion: Int = 1,
    @JvmField val resourceId: String,
    @JvmField val sourceId: String,
    @JvmField val levels: List<Int>,
    @JvmField val geometrySha256: String,
    @JvmField val legacyRecordId: Long? = null,
)
