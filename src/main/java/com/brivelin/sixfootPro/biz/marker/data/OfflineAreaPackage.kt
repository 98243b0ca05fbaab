/*
 * Holds one saved offline area with its geometry, creation time, downloadable resources and an
 * optional legacy record id.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineAreaPackage(
    val id: String,
    val name: String,
    val geometry: OfflineAreaGeometry,
    val entrySource: String,
    val createdAtMillis: Long,
    val resources: List<OfflineAreaResource>,
    val legacyRecordId: Long? = null
)
