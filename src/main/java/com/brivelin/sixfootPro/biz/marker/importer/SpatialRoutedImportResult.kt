/*
 * Holds one import outcome: success, count, optional message and ids, and a missing-image count.
 */
package com.brivelin.sixfootPro.biz.marker.importer

data class SpatialRoutedImportResult(
    val success: Boolean,
    val importedCount: Int,
    val message: String? = null,
    val importedTrackId: Long? = null,
    val importedResourceId: String? = null,
    val missingImageCount: Int = 0
)
