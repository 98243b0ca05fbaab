/*
 * Realm row keeping one cursor string and its update time per ownerId, which is the primary key.
 */
package com.brivelin.sixfootPro.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RMPrivateTrackSyncCursorTable : RealmObject() {
    @PrimaryKey
    var ownerId: String = ""
    var cursor: String = ""
    var updatedAt: Long = 0
}
