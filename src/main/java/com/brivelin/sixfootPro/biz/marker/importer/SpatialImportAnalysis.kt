package com.brivelin.sixfootPro.biz.marker.importer

import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry

/**
 * The generated equals and hashCode compare vectorDocument by array reference, so analyses holding
 * equal bytes in separate arrays are unequal.
 */
data class SpatialImportAnalysis(
    val format: SpatialImportFormat,
    val markers: List<ImportedMarker> = emptyList(),
    val lines: List<ImportedLine> = emptyList(),
    val vectorGeometries: List<ImportedVectorGeometry> = emptyList(),
    val issues: List<SpatialImportIssue> = emptyList(),
    val sourceCrs: String = "WGS84",
    val assetEntryName: String? = null,
    val vectorDocument: ByteArray? = null,
    val isSixFootNative: Boolean = false,
    val rasterInfo: SpatialRasterImportInfo? = null,
    val trackMetadata: SpatialTrackMetadata = SpatialTrackMetadata(),
    val scalarSnapshot: SpatialScalarSnapshotTransport? = null,
) {
    // Sums the missing archive images; a flagged marker counts as at least one.
    val totalMarkerCount: Int
        get() = markers.sumOf { marker ->
            marker.missingArchiveImageCount.coerceAtLeast(if (marker.missingArchiveImage) 1 else 0)
        }
    /**
     * This counts markers rather than missing images, so the point and area counts need not add up
     * to totalMarkerCount.
     */
    val pointMarkerCount: Int get() = markers.count { it.geometry is MarkerGeometry.Point }
    val areaMarkerCount: Int get() = markers.count { it.geometry is MarkerGeometry.Area }
}
