/*
 * Holds stateless checks that decide whether a detected format may be imported and whether an
 * analysis is a simple import. Both format checks use the same seven formats, so GeoTIFF and
 * MBTiles are neither importable nor simple.
 */
package com.brivelin.sixfootPro.biz.marker.importer

object SpatialImportEntryPolicy {
    fun isImportableFormat(format: SpatialImportFormat): Boolean {
        return format in setOf(
            SpatialImportFormat.GPX,
            SpatialImportFormat.TCX,
            SpatialImportFormat.KML,
            SpatialImportFormat.KMZ,
            SpatialImportFormat.GEOJSON,
            SpatialImportFormat.SHAPEFILE,
            SpatialImportFormat.ARCHIVE
        )
    }

    /**
     * Simple means not native, exactly one point marker, and no areas, lines or vector geometries.
     */
    fun isSimpleImport(analysis: SpatialImportAnalysis): Boolean {
        return !analysis.isSixFootNative &&
            analysis.countPointMarkers() == 1 &&
            analysis.countAreaMarkers() == 0 &&
            analysis.importedLines.isEmpty() &&
            analysis.vectorGeometries.isEmpty() &&
            analysis.sourceFormat in setOf(
                SpatialImportFormat.GPX,
                SpatialImportFormat.TCX,
                SpatialImportFormat.KML,
                SpatialImportFormat.KMZ,
                SpatialImportFormat.GEOJSON,
                SpatialImportFormat.SHAPEFILE,
                SpatialImportFormat.ARCHIVE
            )
    }

    /**
     * Returns the inverse of the flag, so false means disabled.
     */
    fun isDisabled(enabled: Boolean): Boolean {
        return !enabled
    }

    fun isRecognizedFormat(format: SpatialImportFormat): Boolean {
        return format != SpatialImportFormat.UNKNOWN
    }
}
