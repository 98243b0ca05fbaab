/*
 * Immutable receipt holding a contour bundle's resource id, levels, geometry hash, HTTP status and
 * archive proof.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineContourBundleReceipt(
    @JvmField val schemaVersion: Int = 1,
    @JvmField val resourceId: String,
    @JvmField val levels: List<Int>,
    @JvmField val geometrySha256: String,
    @JvmField val httpStatus: Int,
    @JvmField val archive: OfflineContourArchiveProof,
)
