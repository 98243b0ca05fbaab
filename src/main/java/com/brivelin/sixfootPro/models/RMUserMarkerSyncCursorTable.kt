/*
 * Realm-stored sync cursor, one row per ownerId as primary key, holding the cursor string and Long
 * timestamps that default to zero.
 */
package com.brivelin.sixfootPro.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RMUserMarkerSyncCursorTable : RealmObject() {
    @PrimaryKey
    var ownerId: String = ""
    var cursor: String = ""
    var updatedAt: Long = 0L
    var serverTimeOffset: Long = 0L
    var serverTimeUpdatedAt: Long = 0L
    var lastContentUpdatedAt: Long = 0L
}
