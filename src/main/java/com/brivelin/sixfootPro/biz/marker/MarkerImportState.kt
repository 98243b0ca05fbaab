/*
 * Holds one immutable snapshot of a spatial import: the chosen file and its analysis, the target
 * route, name and description with flags marking user edits, progress, report, raster options, and
 * failure or preparation status. The computed properties read only these fields to decide what the
 * flow may do next.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.importer.MarkerImportReport
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportAnalysis
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportFile
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportRoute
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportSource
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRasterBand
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRasterImportOptions
import com.brivelin.sixfootPro.biz.marker.importer.coordinatorFor

data class MarkerImportState(
    val file: SpatialImportFile? = null,
    val analysis: SpatialImportAnalysis? = null,
    val route: SpatialImportRoute = SpatialImportRoute.MARKERS,
    val name: String = "",
    val description: String = "",
    val nameEdited: Boolean = false,
    val descriptionEdited: Boolean = false,
    val progress: Int = 0,
    val progressLabel: String = "",
    val report: MarkerImportReport? = null,
    val directCommit: Boolean = false,
    /** Raster import options */
    val rasterOptions: SpatialRasterImportOptions = SpatialRasterImportOptions(),
    val rasterBandPicker: SpatialRasterBand? = null,
    val importedResourceId: String? = null,
    val failureMessage: String? = null,
    val savedTrackId: Long? = null,
    val source: SpatialImportSource? = null,
    val isPreparing: Boolean = false,
    val preparationFailed: Boolean = false,
) {
    /**
     * A null analysis or null line list yields false through the comparison with true.
     */
    val hasFlaggedLine: Boolean get() = analysis?.importedLines?.any { it.hasTime } == true
    /**
     * The vector route always reports false, even when the analysis has lines.
     */
    val hasImportableLines: Boolean get() = route != SpatialImportRoute.VECTOR && analysis?.importedLines?.isNotEmpty() == true
    val canRetryPreparation: Boolean get() = preparationFailed && source != null && !isPreparing
    /**
     * A route without a coordinator, or any failure message, blocks committing even when direct
     * commit is set.
     */
    val canCommit: Boolean get() =
        directCommit && route.coordinatorFor() != null && file != null && analysis != null && failureMessage == null
}
