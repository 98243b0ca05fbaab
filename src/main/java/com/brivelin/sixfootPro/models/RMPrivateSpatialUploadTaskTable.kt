/*
 * Realm row tracking one file's multipart upload: source file facts (URI, MIME type, byte size,
 * sha256), part size and count, a session id, completed parts as a JSON string starting at "[]",
 * and a status string starting at "LOCAL"; storageKey is the primary key.
 */
package com.brivelin.sixfootPro.models

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey

open class RMPrivateSpatialUploadTaskTable : RealmObject() {
    @PrimaryKey
    var storageKey: String = ""

    @Index
    var ownerId: String = ""
    var entityType: String = ""

    @Index
    var entityId: String = ""

    @Index
    var sourceId: String = ""
    var purpose: String = ""

    @Index
    var idempotencyKey: String = ""
    var localUri: String = ""
    var mimeType: String = ""
    var sizeBytes: Long = 0
    var sha256: String = ""
    var partSize: Long = 0
    var partCount: Int = 0

    @Index
    var sessionId: String = ""

    @Index
    var status: String = "LOCAL"
    var completedPartsJson: String = "[]"
    var expiresAt: Long = 0
    var etag: String = ""

    @Index
    var assetId: String = ""
    var errorCode: String = ""
    var updatedAt: Long = 0
}
