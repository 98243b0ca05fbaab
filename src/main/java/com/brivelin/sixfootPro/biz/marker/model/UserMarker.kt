/*
 * Holds one user marker as an immutable value that groups its geometry, display styling, region
 * and source labels, timestamps, sync state and photos.
 */
package com.brivelin.sixfootPro.biz.marker.model

/**
 * areaM2 and perimeterM are nullable, so readers must handle an absent measurement; data-class
 * equality and copy() cover every constructor field, photos included.
 */
data class UserMarker(
    val id: String,
    val ownerId: String,
    val geometryType: MarkerGeometryType,
    val name: String,
    val description: String,
    val category: String,
    val subcategory: String,
    val geometry: MarkerGeometry,
    val centroid: MarkerCoordinate,
    val color: Int,
    val opacity: Double,
    val regionCode: String,
    val regionName: String,
    val address: String,
    val sourceType: String,
    val sourceName: String,
    val areaM2: Double?,
    val perimeterM: Double?,
    val vertexCount: Int,
    val createdAt: Long,
    val updatedAt: Long,
    val localRevision: Long,
    val syncState: MarkerSyncState,
    val lastSyncedAt: Long,
    val versionToken: String,
    val detailState: MarkerDetailState,
    val photos: List<UserMarkerPhoto>
) {
    /** The centroid, by the name some callers read it. */
    val centroidCoordinate: MarkerCoordinate get() = centroid
}
