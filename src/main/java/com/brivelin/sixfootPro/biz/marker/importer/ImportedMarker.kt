/*
 * Immutable value for one imported marker: a sourceIndex, text fields and a MarkerGeometry, plus
 * optional colour, opacity, timestamp, media and KML point details. The optional and flag fields
 * default to null, false or zero, so a caller passes only the values it has.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry

data class ImportedMarker(
    val sourceIndex: Int,
    val name: String,
    val description: String,
    val category: String,
    val geometry: MarkerGeometry,
    val color: Int? = null,
    val opacity: Double? = null,
    val timestampSeconds: Double? = null,
    val mediaReference: String? = null,
    val localMediaPath: String? = null,
    val nameWasMissing: Boolean = false,
    val originalKmlPoint: ImportedKmlPointMetadata? = null,
    val isMissingArchiveImage: Boolean = false,
    val missingArchiveImageCount: Int = 0
)
