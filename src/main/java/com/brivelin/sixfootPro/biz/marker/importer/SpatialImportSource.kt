/*
 * Describes one import request; each new instance without a jobId gets a fresh random one, which
 * copies keep.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import java.util.UUID

data class SpatialImportSource(
    val uri: String,
    val displayName: String? = null,
    val mimeType: String? = null,
    val forcedFormat: String? = null,
    val jobId: String = UUID.randomUUID().toString()
)
