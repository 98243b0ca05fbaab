/*
 * Holds metadata for an imported spatial vector file, including hashes, reference system and size.
 */
package com.brivelin.sixfootPro.biz.marker.data

/**
 * sourceFormat defaults to the upper-cased text after the last dot of sourceName: "roads.kml"
 * gives "KML", and a name without a dot gives "".
 */
data class SpatialVectorResource(
    val id: String,
    val name: String,
    val description: String,
    val sourceName: String,
    val sourceSha256: String,
    val geometrySha256: String,
    val coordinateReferenceSystem: String,
    val sizeBytes: Long,
    val createdAtMillis: Long,
    val overlayEnabled: Boolean = false,
    val sourceFormat: String = sourceName.substringAfterLast('.', "").uppercase(),
    val geometryRevision: String? = null,
)
