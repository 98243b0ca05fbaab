/*
 * Realm record for one private track, stored and replaced by storageKey, with owner, track type,
 * file references, a bounding box, timestamps, revision counters, JSON summary fields and a sync
 * state. Owner, type, timestamps and sync state are indexed for filtering.
 */
package com.brivelin.sixfootPro.models

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey

open class RMUserPrivateTrackTable : RealmObject() {
    /**
     * The primary key is storageKey, not id, so id is only indexed and may repeat across rows.
     */
    @PrimaryKey
    var storageKey: String = ""

    @Index
    var id: String = ""

    @Index
    var ownerId: String = ""

    @Index
    var trackType: String = ""

    var pbfAssetId: String = ""

    var localPbfUri: String = ""

    var source: String = ""

    var name: String = ""

    var west: Double = 0.0

    var south: Double = 0.0

    var east: Double = 0.0

    var north: Double = 0.0

    var pbfSizeBytes: Long = 0

    var createdAt: Long = 0

    @Index
    var updatedAt: Long = 0

    @Index
    var deletedAt: Long = 0

    var revision: Long = 0

    var localRevision: Long = 0

    var lastSyncedAt: Long = 0

    /**
     * Both JSON fields start as a valid empty object or array, never as an empty string.
     */
    var summaryJson: String = "{}"

    var footprintsJson: String = "[]"

    /**
     * A newly created row starts in the LOCAL_ONLY state until code changes it.
     */
    @Index
    var syncState: String = "LOCAL_ONLY"

    var mutationId: String = ""
}
