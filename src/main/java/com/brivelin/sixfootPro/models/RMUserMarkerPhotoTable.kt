/*
 * Defines a Realm-persisted record for one photo attached to a user marker, with indexed id,
 * ownerId and markerId fields so queries can filter by those columns.
 */
package com.brivelin.sixfootPro.models

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey

/**
 * Per-attachment photo record for user markers.
 */
open class RMUserMarkerPhotoTable : RealmObject() {
    /**
     * As the Realm primary key, each stored record must have a distinct storageKey.
     */
    @PrimaryKey
    var storageKey: String = ""

    @Index
    var id: String = ""

    @Index
    var ownerId: String = ""

    @Index
    var markerId: String = ""

    var localUri: String = ""
    var mimeType: String = ""
    var sha256: String = ""
    var width: Int = 0
    var height: Int = 0
    var sizeBytes: Long = 0L
    var sortOrder: Int = 0
    var createdAt: Long = 0L
    var updatedAt: Long = 0L
    var serverBacked: Boolean = false
}
