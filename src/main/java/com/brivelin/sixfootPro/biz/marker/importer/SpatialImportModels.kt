/*
 * Rejects an import analysis that has any issue by throwing IllegalArgumentException with all
 * messages joined by "；". For GPX, invalid-coordinate issues on skipped waypoints are tolerated.
 * GPX imports must also contain a drawable track.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate

internal fun SpatialImportAnalysis.validateAnalysis() {
    val analysis = this
    val errors =
        analysis.importIssues
            .filterNot {
                // This exception holds only for GPX; the same issue in another format still fails.
                analysis.sourceFormat == SpatialImportFormat.GPX &&
                    it.skippedWaypoint &&
                    it.code == SpatialImportIssueCode.INVALID_COORDINATE
            }
            .map(::issueDetail)
    require(errors.isEmpty()) { errors.joinToString("；") }
    if (analysis.sourceFormat == SpatialImportFormat.GPX) {
        // At least one segment needs two points to be drawable
        require(
            analysis.importedLines?.any { line ->
                line.segments.orEmpty().any { segment: List<MarkerCoordinate> -> segment.size >= 2 }
            } == true,
        ) { "GPX 没有可绘制轨迹段" }
    }
}

private fun issueDetail(issue: SpatialImportIssue): String = issue.message
