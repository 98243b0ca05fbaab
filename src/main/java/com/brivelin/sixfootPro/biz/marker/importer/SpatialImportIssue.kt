/*
 * Holds one import problem; sourceIndex may be null.
 */
package com.brivelin.sixfootPro.biz.marker.importer

data class SpatialImportIssue(
    val sourceIndex: Int?,
    val code: SpatialImportIssueCode,
    val message: String,
    val skippedWaypoint: Boolean = false,
)
