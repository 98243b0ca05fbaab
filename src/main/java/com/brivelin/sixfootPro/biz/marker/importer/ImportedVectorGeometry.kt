/*
 * Immutable pair of a sourceIndex and a geometryType string.
 */
package com.brivelin.sixfootPro.biz.marker.importer

data class ImportedVectorGeometry(
    val sourceIndex: Int,
    val geometryType: String
)
