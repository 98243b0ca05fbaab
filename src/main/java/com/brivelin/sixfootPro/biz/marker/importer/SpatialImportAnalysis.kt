/*
 * Holds the outcome of analysing a spatial import: markers, lines, geometries, issues and optional
 * raster or transport data. Defaults give empty lists and WGS84; all counts derive from
 * importedMarkers.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry

/**
 * Because vectorDocument is a ByteArray, the generated equals and hashCode compare it by
 * reference, not by content.
 */
data class SpatialImportAnalysis(
    val sourceFormat: SpatialImportFormat,
    val importedMarkers: List<ImportedMarker> = emptyList(),
    val importedLines: List<ImportedLine> = emptyList(),
    val vectorGeometries: List<ImportedVectorGeometry> = emptyList(),
    val importIssues: List<SpatialImportIssue> = emptyList(),
    val crs: String = "WGS84",
    val assetEntry: String? = null,
    val vectorDocument: ByteArray? = null,
    val isSixFootNative: Boolean = false,
    val rasterImportInfo: SpatialRasterImportInfo? = null,
    val metadata: SpatialTrackMetadata = SpatialTrackMetadata(),
    val scalarSnapshotTransport: SpatialScalarSnapshotTransport? = null,
) {
    // Sums the missing archive images; a flagged marker counts as at least one.
    val totalMarkerCount: Int
        get() = importedMarkers.sumOf { marker ->
            marker.missingArchiveImageCount.coerceAtLeast(if (marker.isMissingArchiveImage) 1 else 0)
        }
    /**
     * Counts markers whose geometry is a Point, independent of the archive-image tally in
     * totalMarkerCount.
     */
    fun countPointMarkers(): Int = importedMarkers.count { it.geometry is MarkerGeometry.Point }
    fun countAreaMarkers(): Int = importedMarkers.count { it.geometry is MarkerGeometry.Area }
}
