/*
 * Finished tile directory, its plan, manifest digest and total bytes written.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import java.io.File

data class SpatialRasterPyramidResult(
    val directory: File,
    val plan: SpatialRasterPyramidPlan,
    val manifestSha256: String,
    val sizeBytes: Long,
)
