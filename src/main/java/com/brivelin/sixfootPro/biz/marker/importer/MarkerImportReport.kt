/*
 * Result of one marker import: created markers and ids, routed counts, and collected issues.
 */
package com.brivelin.sixfootPro.biz.marker.importer

data class MarkerImportReport(
    val createdMarkerCount: Int,
    val routedLineCount: Int,
    val routedVectorCount: Int,
    val issues: List<SpatialImportIssue>,
    val createdMarkerIds: List<String> = emptyList()
)
