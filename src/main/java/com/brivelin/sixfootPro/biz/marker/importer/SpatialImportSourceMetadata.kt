/*
 * Optional name and MIME type of a source, both null by default.
 */
package com.brivelin.sixfootPro.biz.marker.importer

data class SpatialImportSourceMetadata(
    val displayName: String? = null,
    val mimeType: String? = null
)
