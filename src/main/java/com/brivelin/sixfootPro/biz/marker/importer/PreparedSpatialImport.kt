/*
 * Pairs a spatial import file with its analysis so both travel together as one value.
 */
package com.brivelin.sixfootPro.biz.marker.importer

data class PreparedSpatialImport(
    val file: SpatialImportFile,
    val analysis: SpatialImportAnalysis
)
