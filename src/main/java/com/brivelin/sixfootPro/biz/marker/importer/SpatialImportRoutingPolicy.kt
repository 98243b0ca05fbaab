/*
 * Picks one import route from an analysis, using the first rule that matches, so the order of the
 * branches decides ties.
 */
package com.brivelin.sixfootPro.biz.marker.importer

object SpatialImportRoutingPolicy {
    fun chooseRoute(analysis: SpatialImportAnalysis): SpatialImportRoute {
        val importedLines = analysis.importedLines
        val hasTimedLines = importedLines.any { it.hasTime }
        val hasAreas = analysis.countAreaMarkers() > 0
        val sixFootExported = analysis.metadata.summary.keys.any { it.equals("sixfootexportedat", ignoreCase = true) }
        return when {
            // The source format wins over all content checks.
            analysis.sourceFormat == SpatialImportFormat.GEOTIFF -> SpatialImportRoute.VECTOR
            analysis.sourceFormat == SpatialImportFormat.MBTILES -> SpatialImportRoute.OFFLINE_MAP
            // Vector geometries, or areas mixed with lines or points, go to VECTOR before any
            // track rule.
            analysis.vectorGeometries.isNotEmpty() ||
                (hasAreas && (importedLines.isNotEmpty() || analysis.countPointMarkers() > 0)) ->
                SpatialImportRoute.VECTOR
            // Lines that carry times, or metadata with a begin time, make a timed track.
            importedLines.isNotEmpty() && (hasTimedLines || analysis.metadata.beginTime() != null) ->
                SpatialImportRoute.TRACK_OTHER
            // The export key is matched case-insensitively among the summary keys.
            sixFootExported && importedLines.isNotEmpty() -> SpatialImportRoute.TRACK_PLANNED
            // With no time or export marker, six lines go to VECTOR and five go to TRACK_PLANNED;
            // an analysis with nothing left falls to MARKERS.
            importedLines.size > 5 -> SpatialImportRoute.VECTOR
            importedLines.isNotEmpty() -> SpatialImportRoute.TRACK_PLANNED
            else -> SpatialImportRoute.MARKERS
        }
    }
}
