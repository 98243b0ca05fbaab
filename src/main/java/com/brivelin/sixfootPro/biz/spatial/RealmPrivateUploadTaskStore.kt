/*
 * Stores private spatial upload tasks in Realm and reads them back by storage key, converting
 * between the PrivateUploadTask model and its Realm table row. Each public call opens a Realm from
 * the provider on the IO dispatcher and closes it afterwards. The list of completed parts is kept
 * as one JSON string, written with Gson on save and parsed back on read, so both conversions must
 * use the same element type.
 */
package com.brivelin.sixfootPro.biz.spatial

import com.google.gson.Gson
import com.brivelin.sixfootPro.models.RMPrivateSpatialUploadTaskTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import io.realm.Realm
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RealmPrivateUploadTaskStore(
    private val realmProvider: () -> Realm = { SixfootRealm.getInstance().realm },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val gson: Gson = Gson(),
) : PrivateUploadTaskStore {
    // The stored JSON is a list of CompletedPartDto.
    private val completedPartsListType = object : com.google.gson.reflect.TypeToken<List<CompletedPartDto>>() {}.type
    // Returns null when no row has the storage key. The row is mapped to a task inside withRealm,
    // before the Realm is closed, because a managed Realm object can't be read after its Realm
    // closes.
    override suspend fun findTask(storageKey: String): PrivateUploadTask? = withRealm { realm ->
        realm.where(RMPrivateSpatialUploadTaskTable::class.java)
            .equalTo("storageKey", storageKey)
            .findFirst()
            ?.toTask()
    }

    override suspend fun saveTask(task: PrivateUploadTask) = withRealm { realm ->
        realm.executeTransaction {
            // insertOrUpdate writes every field from the new unmanaged object, so a save replaces
            // the stored values as a whole and does not merge with the old row.
            it.insertOrUpdate(task.toTable())
        }
    }

    // Copies each column across unchanged. The list type token makes Gson return CompletedPartDto
    // elements instead of generic maps.
    private fun RMPrivateSpatialUploadTaskTable.toTask(): PrivateUploadTask = PrivateUploadTask(
        storageKey = storageKey,
        ownerId = ownerId,
        entityType = entityType,
        entityId = entityId,
        sourceId = sourceId,
        purpose = purpose,
        idempotencyKey = idempotencyKey,
        localUri = localUri,
        mimeType = mimeType,
        sizeBytes = sizeBytes,
        sha256 = sha256,
        sessionId = sessionId,
        status = status,
        partSize = partSize,
        partCount = partCount,
        completedParts = gson.fromJson(completedPartsJson, completedPartsListType),
        etag = etag,
        assetId = assetId,
        expiresAt = expiresAt,
        updatedAt = updatedAt,
        errorCode = errorCode,
    )

    // Builds an unmanaged row that mirrors toTask, turning completedParts into the JSON string
    // that toTask parses.
    private fun PrivateUploadTask.toTable(): RMPrivateSpatialUploadTaskTable =
        RMPrivateSpatialUploadTaskTable().also { table ->
            table.storageKey = storageKey
            table.ownerId = ownerId
            table.entityType = entityType
            table.entityId = entityId
            table.sourceId = sourceId
            table.purpose = purpose
            table.idempotencyKey = idempotencyKey
            table.localUri = localUri
            table.mimeType = mimeType
            table.sizeBytes = sizeBytes
            table.sha256 = sha256
            table.sessionId = sessionId
            table.status = status
            table.partSize = partSize
            table.partCount = partCount
            table.completedPartsJson = gson.toJson(completedParts)
            table.etag = etag
            table.assetId = assetId
            table.expiresAt = expiresAt
            table.updatedAt = updatedAt
            table.errorCode = errorCode
        }

    // Opens a Realm from the provider on the IO dispatcher and closes it after the block
    private suspend fun <T> withRealm(block: (Realm) -> T): T = withContext(ioDispatcher) {
        // Each operation asks the provider for a Realm, and the finally block closes it even when
        // the block throws.
        val realm = realmProvider()
        try {
            block(realm)
        } finally {
            realm.close()
        }
    }
}
