/*
 * Describes one file to import; each instance gets a new random UUID job id unless one is passed
 * in.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import java.util.UUID

data class SpatialImportFile(
    val displayName: String,
    val sizeBytes: Long,
    val sourceUri: String? = null,
    val stagingId: String? = null,
    val sourceSha256: String? = null,
    val jobId: String = UUID.randomUUID().toString()
)
