/*
 * Realm-stored marker row holding the marker's geometry as a JSON string, along with its display,
 * location, source and sync-tracking fields. The geometry, detail and sync states are plain
 * strings whose expected values are the companion constants, but nothing in this class enforces
 * them.
 */
package com.brivelin.sixfootPro.models

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey

open class RMUserMarkerTable : RealmObject() {
    /**
     * storageKey is the primary key rather than id, so id and ownerId are indexed for lookup but
     * are not unique by themselves.
     */
    @PrimaryKey
    var storageKey: String = ""

    @Index
    var id: String = ""

    @Index
    var ownerId: String = ""

    @Index
    var geometryType: String = ""

    var name: String = ""
    var description: String = ""
    var category: String = ""
    var subcategory: String = ""
    var geometryJson: String = ""
    var color: Int = 0
    var opacity: Double = 1.0
    var regionCode: String = ""
    var regionName: String = ""
    var address: String = ""
    var sourceType: String = ""
    var sourceName: String = ""
    var centroidLatitude: Double = 0.0
    var centroidLongitude: Double = 0.0
    @Index
    var updatedAt: Long = 0L

    var createdAt: Long = 0L
    var lastSyncedAt: Long = 0L
    var versionToken: String = ""
    /**
     * Null means the area or perimeter is unset, which is different from a measured zero.
     */
    var areaM2: Double? = null
    var perimeterM: Double? = null
    var vertexCount: Int = 0
    var detailState: String = DETAIL_LOADED
    @Index
    var syncState: String = SYNC_STATE_PENDING_UPLOAD
    var localRevision: Long = 0L

    companion object {
        const val GEOMETRY_POINT = "POINT"
        const val GEOMETRY_POLYGON = "POLYGON"

        const val DETAIL_NOT_LOADED = "NOT_LOADED"
        const val DETAIL_LOADED = "LOADED"

        const val SYNC_STATE_SYNCED = "SYNCED"
        const val SYNC_STATE_LOCAL_ONLY = "LOCAL_ONLY"
        const val SYNC_STATE_PENDING_UPLOAD = "PENDING_UPLOAD"
        const val SYNC_STATE_PENDING_DELETE = "PENDING_DELETE"
    }
}
