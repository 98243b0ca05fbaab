/*
 * Stores map markers, their photos and a sync checkpoint for each owner in Realm, serving both the
 * app's local reads and writes and a sync engine that applies server pages. Every one-off
 * operation goes through withRealm, which opens a Realm on the IO dispatcher, runs a
 * non-suspending block, converts rows to domain objects and closes the instance; each write method
 * uses a single executeTransaction. Markers and photos sit in separate tables, linked by ownerId
 * plus markerId, so helpers such as deleteMarker, photoTables and writeSyncedMarker keep the two
 * tables in step. The sync state string on each row decides whether server data may overwrite
 * local edits.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.google.gson.Gson
import com.brivelin.sixfootPro.biz.marker.model.MarkerDetailState
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometryType
import com.brivelin.sixfootPro.biz.marker.model.MarkerSyncState
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.biz.marker.model.UserMarkerPhoto
import com.brivelin.sixfootPro.biz.marker.sync.MarkerDetailRecord
import com.brivelin.sixfootPro.biz.marker.sync.MarkerPhotoUrlCache
import com.brivelin.sixfootPro.biz.marker.sync.MarkerSyncCheckpoint
import com.brivelin.sixfootPro.biz.marker.sync.MarkerSyncLocalStore
import com.brivelin.sixfootPro.models.RMUserMarkerPhotoTable
import com.brivelin.sixfootPro.models.RMUserMarkerSyncCursorTable
import com.brivelin.sixfootPro.models.RMUserMarkerTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults
import io.realm.Sort
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

/**
 * 圈点本地数据源（Realm 实现，实现本地缓存 + 同步本地能力）。
 *
 * 一次性读写在 ioDispatcher 上执行并使用 coroutine 挂起；观察流运行在 observationDispatcher 上。
 */
class RealmMarkerLocalDataSource(
    private val photoUrlCache: MarkerPhotoUrlCache = MarkerPhotoUrlCache(),
    private val realmProvider: () -> Realm = { SixfootRealm.getInstance().realm },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val observationDispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
    private val gson: Gson = Gson(),
) : MarkerLocalDataSource, MarkerSyncLocalStore {
    // Returns only markers whose sync state is not SYNCED, oldest update first, through
    // queryAllMarkers; the list is fully built before withRealm closes the instance.
    override suspend fun loadMarkers(ownerId: String): List<UserMarker> = withRealm { realm ->
        queryAllMarkers(ownerId, realm)
    }

    // Emits the owner's markers newest first, leaving out PENDING_DELETE rows, and emits again
    // whenever either the marker query or the photo query changes; photos are joined to markers in
    // memory by markerId. Realm Java async queries and change listeners need a thread with a
    // Looper, which the default Main.immediate dispatcher provides.
    override fun observeMarkers(ownerId: String): Flow<List<UserMarker>> = callbackFlow {
        // 每个订阅者持有独立的 Realm 实例，监听变更后在当前协程上下文中发送最新数据。
        val realm = realmProvider()
        val markers = realm.where(RMUserMarkerTable::class.java)
            .equalTo(RMUserMarkerTable::ownerId.name, ownerId)
            .notEqualTo(RMUserMarkerTable::syncState.name, MarkerSyncState.PENDING_DELETE.name)
            .sort(RMUserMarkerTable::updatedAt.name, Sort.DESCENDING)
            .findAllAsync()
        val photos = realm.where(RMUserMarkerPhotoTable::class.java)
            .equalTo(RMUserMarkerPhotoTable::ownerId.name, ownerId)
            .findAllAsync()
        // Both listeners call the same emit, so a change that touches only photos still produces a
        // fresh marker list.
        val markersListener = RealmChangeListener<RealmResults<RMUserMarkerTable>> {
            emitMarkers(markers, photos, this)
        }
        val photosListener = RealmChangeListener<RealmResults<RMUserMarkerPhotoTable>> {
            emitMarkers(markers, photos, this)
        }
        markers.addChangeListener(markersListener)
        photos.addChangeListener(photosListener)
        // This first call sends data only if both queries have already loaded; otherwise nothing
        // is sent until the first listener fires.
        emitMarkers(markers, photos, this)
        // Runs when the collector cancels. The isClosed check keeps listener removal and close
        // from running against an instance that is already closed.
        awaitClose {
            // Realm 实例归属于当前订阅者，由其自行释放。
            if (!realm.isClosed) {
                markers.removeChangeListener(markersListener)
                photos.removeChangeListener(photosListener)
                realm.close()
            }
        }
    }.flowOn(observationDispatcher)

    // Sends nothing until both async queries report loaded, so a list never goes out with photos
    // missing only because the photo query lagged. A row whose conversion throws, for example on
    // an unknown stored enum name, is left out of the list and does not fail the flow.
    private fun emitMarkers(
        markers: RealmResults<RMUserMarkerTable>,
        photos: RealmResults<RMUserMarkerPhotoTable>,
        scope: ProducerScope<List<UserMarker>>,
    ) {
        if (markers.isLoaded && photos.isLoaded) {
            val byMarker = photos.groupBy { it.markerId }
            scope.trySend(markers.mapNotNull { table ->
                runCatching { toDomain(table, byMarker[table.id].orEmpty()) }.getOrNull()
            })
        }
    }

    override suspend fun findMarker(ownerId: String, id: String): UserMarker? = withRealm { realm ->
        findMarkerInRealm(ownerId, id, realm)
    }

    // Returns null when no row matches the owner and id pair; photos come back ordered by
    // sortOrder.
    private fun findMarkerInRealm(ownerId: String, id: String, realm: Realm): UserMarker? =
        findMarkerTable(realm, ownerId, id)?.let { table ->
            toDomain(table, photoTables(realm, ownerId, id))
        }

    // Removes the photo rows and then the marker row in one transaction; an unknown id changes
    // nothing.
    override suspend fun deleteMarker(ownerId: String, markerId: String) = withRealm { realm ->
        realm.executeTransaction {
            deleteMarker(realm, ownerId, markerId)
        }
    }

    // Applies the server's acknowledgment of an upload. If the row no longer exists, nothing is
    // written.
    override suspend fun upsertMarker(
        ownerId: String,
        marker: UserMarker,
        localRevision: Long,
        syncedAt: Long,
    ) = withRealm { realm ->
        realm.executeTransaction {
            val current = findMarkerInRealm(ownerId, marker.id, realm) ?: return@executeTransaction
            // Same localRevision as the one uploaded, and not pending deletion, means nothing
            // changed locally since the upload. The marker is then rewritten as SYNCED and keeps
            // the local URIs of its current photos.
            if (current.localRevision == localRevision && current.syncState != MarkerSyncState.PENDING_DELETE) {
                writeSyncedMarker(realm, ownerId, marker, syncedAt, current.photos)
            } else {
                // The row changed during the upload. For example, it was uploaded at revision 3
                // and is now at 4. Only versionToken and lastSyncedAt are updated, and photos the
                // server now lists are flagged serverBacked, so the newer local edit and its sync
                // state remain for the next upload.
                val existing = findMarkerTable(realm, ownerId, marker.id) ?: return@executeTransaction
                existing.versionToken = marker.versionToken
                existing.lastSyncedAt = syncedAt
                current.photos
                    .filter { photo -> marker.photos.any { it.id == photo.id } }
                    .forEach { photo ->
                        realm.where(RMUserMarkerPhotoTable::class.java)
                            .equalTo(RMUserMarkerPhotoTable::ownerId.name, ownerId)
                            .equalTo(RMUserMarkerPhotoTable::id.name, photo.id)
                            .findFirst()
                            ?.serverBacked = true
                    }
            }
        }
    }

    // Deletes every SYNCED row, with its photos, whose lastSyncedAt differs from revision; rows in
    // other states are untouched. Example: with revision 500, synced rows stamped 500 and 420 lead
    // to the 420 row being deleted.
    override suspend fun updateRevision(ownerId: String, revision: Long) = withRealm { realm ->
        realm.executeTransaction {
            pruneSynced(ownerId, revision, realm)
        }
    }

    // Merges a page of server markers. Ids not stored yet are inserted as SYNCED and existing
    // SYNCED rows are overwritten; rows in any other state, which hold local changes awaiting
    // upload or deletion, are left alone.
    override suspend fun applyPage(
        ownerId: String,
        markers: List<UserMarker>,
        deletedIds: List<String>,
        syncedAt: Long,
    ) = withRealm { realm ->
        realm.executeTransaction {
            markers.forEach { remote ->
                val existing = findMarkerTable(realm, ownerId, remote.id)
                if (existing == null) {
                    writeSyncedMarker(realm, ownerId, remote, syncedAt)
                } else if (existing.syncState == MarkerSyncState.SYNCED.name) {
                    // A matching versionToken means the server record is unchanged. The locally
                    // stored detail fields, detailState and photos are then kept over the page's
                    // values. With a different token the remote marker is taken whole, and local
                    // photo URIs are dropped because localPhotos is empty.
                    val sameVersion = existing.versionToken == remote.versionToken
                    val photos = photoTables(realm, ownerId, remote.id).map(::toDomainPhoto)
                    writeSyncedMarker(
                        realm,
                        ownerId,
                        if (sameVersion) {
                            remote.copy(
                                description = existing.description,
                                address = existing.address,
                                sourceType = existing.sourceType,
                                sourceName = existing.sourceName,
                                areaM2 = existing.areaM2,
                                perimeterM = existing.perimeterM,
                                vertexCount = existing.vertexCount,
                                detailState = MarkerDetailState.valueOf(existing.detailState),
                                photos = photos,
                            )
                        } else {
                            remote
                        },
                        syncedAt = syncedAt,
                        localPhotos = if (sameVersion) photos else emptyList(),
                    )
                }
            }
            // Server deletions likewise remove only SYNCED rows, so a marker edited locally
            // survives until its own upload resolves.
            deletedIds.forEach { id ->
                if (findMarkerTable(realm, ownerId, id)?.syncState == MarkerSyncState.SYNCED.name) {
                    deleteMarker(realm, ownerId, id)
                }
            }
        }
    }

    // Guest markers, and markers with a blank versionToken, are deleted outright. Every other
    // marker becomes a PENDING_DELETE row, with updatedAt set to revision and localRevision
    // increased by one. The increase makes an in-flight upsertMarker for the old revision take its
    // second branch.
    override suspend fun deleteMarkers(
        ownerId: String,
        markerIds: Set<String>,
        revision: Long,
    ) = withRealm { realm ->
        realm.executeTransaction {
            markerIds.forEach { id ->
                findMarkerTable(realm, ownerId, id)?.let { marker ->
                    if (ownerId == LOCAL_OWNER || marker.versionToken.isBlank()) {
                        deleteMarker(realm, ownerId, id)
                    } else {
                        marker.updatedAt = revision
                        marker.localRevision += 1
                        marker.syncState = MarkerSyncState.PENDING_DELETE.name
                    }
                }
            }
        }
    }

    // 将 guest 名下的圈点迁移到 ownerId 下，返回迁移的条数。
    override suspend fun countMarkers(ownerId: String): Int {
        // A blank or guest owner returns 0 without opening Realm. All moves run in one
        // transaction, and executeTransaction cancels and rethrows on an exception, so a failure
        // leaves every guest row in place.
        if (ownerId.isBlank() || ownerId == LOCAL_OWNER) return 0
        return withRealm { realm ->
            var count = 0
            realm.executeTransaction {
                // Copied to a plain list first, so deleting guest rows inside the loop cannot
                // change what is being iterated.
                realm.where(RMUserMarkerTable::class.java)
                    .equalTo(RMUserMarkerTable::ownerId.name, LOCAL_OWNER)
                    .findAll()
                    .toList()
                    .forEach { guest ->
                        if (findMarkerTable(realm, ownerId, guest.id) != null) {
                            deleteMarker(realm, LOCAL_OWNER, guest.id)
                            return@forEach
                        }
                        val photoRows = photoTables(realm, LOCAL_OWNER, guest.id)
                        val photos = photoRows.map(::toDomainPhoto)
                        val domain = toDomain(guest, photoRows)
                        val migratedPhotos = photos.map { photo ->
                            photo.copy(ownerId = ownerId)
                        }
                        // Reset to PENDING_UPLOAD with an empty versionToken and a zero
                        // lastSyncedAt, so the copy looks never uploaded. While the token stays
                        // blank, deleteMarkers would also hard-delete it.
                        val migrated = domain.copy(
                            ownerId = ownerId,
                            syncState = MarkerSyncState.PENDING_UPLOAD,
                            lastSyncedAt = 0L,
                            versionToken = "",
                            photos = migratedPhotos,
                        )
                        // Insert-only copy; the existence check above guarantees that no marker
                        // row with this owner and id exists yet.
                        realm.copyToRealm(markerToRow(migrated))
                        migrated.photos.forEach { realm.copyToRealm(photoToRow(it)) }
                        deleteMarker(realm, LOCAL_OWNER, guest.id)
                        count++
                    }
            }
            count
        }
    }

    // Writes the marker exactly as given, including its sync state, then deletes photo rows that
    // are no longer listed and upserts the rest. Example: stored photos A, B and C with a marker
    // listing A, C and D means B is deleted, A and C are updated and D is inserted.
    override suspend fun saveMarker(marker: UserMarker) = withRealm { realm ->
        realm.executeTransaction {
            realm.copyToRealmOrUpdate(markerToRow(marker))
            val activePhotoIds = marker.photos.map { it.id }.toSet()
            photoTables(realm, marker.ownerId, marker.id)
                .filterNot { activePhotoIds.contains(it.id) }
                .forEach { it.deleteFromRealm() }
            marker.photos.forEach { photo -> realm.copyToRealmOrUpdate(photoToRow(photo)) }
        }
    }

    // An empty list returns before opening Realm.
    override suspend fun saveMarkers(markers: List<UserMarker>) {
        if (markers.isEmpty()) return
        withRealm { realm ->
            realm.executeTransaction {
                // Insert-only batch: any id already stored for its owner throws
                // IllegalStateException inside the transaction, which rolls back the whole batch.
                markers.forEach { marker ->
                    check(findMarkerTable(realm, marker.ownerId, marker.id) == null) {
                        "Batch identity already exists"
                    }
                    realm.copyToRealm(markerToRow(marker))
                    marker.photos.forEach { photo -> realm.copyToRealm(photoToRow(photo)) }
                }
            }
        }
    }

    // Fills in separately fetched detail fields. Records for unknown ids, or for rows that are not
    // SYNCED, are skipped so pending local edits are not overwritten; updated rows get detailState
    // LOADED.
    override suspend fun saveMarkerDetails(
        ownerId: String,
        records: List<MarkerDetailRecord>,
    ) = withRealm { realm ->
        realm.executeTransaction {
            records.forEach { record ->
                val table = findMarkerTable(realm, ownerId, record.id) ?: return@forEach
                if (table.syncState == MarkerSyncState.SYNCED.name) {
                    table.description = record.description
                    table.address = record.address
                    table.sourceType = record.sourceType
                    table.sourceName = record.sourceName
                    table.areaM2 = record.areaM2
                    table.perimeterM = record.perimeterM
                    table.vertexCount = record.vertexCount
                    table.detailState = MarkerDetailState.LOADED.name
                    // Local URIs are captured by photo id before the rows are deleted, so a photo
                    // that comes back in the record keeps its local file; new photos get an empty
                    // URI.
                    val localUris = photoTables(realm, ownerId, record.id)
                        .associate { it.id to it.localUri }
                    photoTables(realm, ownerId, record.id).deleteAllFromRealm()
                    record.photos.forEach { photo ->
                        realm.copyToRealmOrUpdate(
                            photoToRow(photo.copy(localUri = localUris[photo.id].orEmpty()))
                        )
                    }
                }
            }
        }
    }

    // The checkpoint is stored as JSON. A missing row, a blank string, JSON that fails to parse or
    // a null parse result all yield a default MarkerSyncCheckpoint instead of an error.
    override suspend fun getCheckpoint(ownerId: String): MarkerSyncCheckpoint = withRealm { realm ->
        val cursor = realm.where(RMUserMarkerSyncCursorTable::class.java)
            .equalTo(RMUserMarkerSyncCursorTable::ownerId.name, ownerId)
            .findFirst()
            ?.cursor
        if (!cursor.isNullOrBlank()) {
            runCatching { gson.fromJson(cursor, MarkerSyncCheckpoint::class.java) }.getOrNull()
                ?.let { return@withRealm it }
        }
        MarkerSyncCheckpoint()
    }

    override suspend fun saveCheckpoint(ownerId: String, checkpoint: MarkerSyncCheckpoint) =
        withRealm { realm ->
            realm.executeTransaction {
                // One cursor row per owner; createObject with ownerId as the primary key value
                // creates it on the first save. updatedAt records the wall-clock write time, not
                // anything from the checkpoint itself.
                val table = realm.where(RMUserMarkerSyncCursorTable::class.java)
                    .equalTo(RMUserMarkerSyncCursorTable::ownerId.name, ownerId)
                    .findFirst()
                    ?: realm.createObject(RMUserMarkerSyncCursorTable::class.java, ownerId)
                table.cursor = gson.toJson(checkpoint)
                table.updatedAt = System.currentTimeMillis()
            }
        }

    private fun queryAllMarkers(ownerId: String, realm: Realm): List<UserMarker> {
        // Photos are grouped by markerId in one query instead of one query per marker.
        val byMarker = realm.where(RMUserMarkerPhotoTable::class.java)
            .equalTo(RMUserMarkerPhotoTable::ownerId.name, ownerId)
            .findAll()
            .groupBy { it.markerId }
        return realm.where(RMUserMarkerTable::class.java)
            .equalTo(RMUserMarkerTable::ownerId.name, ownerId)
            .notEqualTo(RMUserMarkerTable::syncState.name, MarkerSyncState.SYNCED.name)
            .sort(RMUserMarkerTable::updatedAt.name, Sort.ASCENDING)
            .findAll()
            .map { toDomain(it, byMarker[it.id].orEmpty()) }
    }

    // Replaces a marker and all its photo rows with the given marker, marked SYNCED. Photo rows
    // are deleted first, so photos the marker no longer lists disappear. localUri is restored by
    // id from localPhotos, and other photos get an empty URI.
    private fun writeSyncedMarker(
        realm: Realm,
        ownerId: String,
        marker: UserMarker,
        syncedAt: Long,
        localPhotos: List<UserMarkerPhoto> = emptyList(),
    ) {
        val localUris = localPhotos.associate { it.id to it.localUri }
        photoTables(realm, ownerId, marker.id).deleteAllFromRealm()
        // localRevision has a floor of 1: 0 becomes 1 and 5 stays 5.
        val resolved = marker.copy(
            ownerId = ownerId,
            localRevision = maxOf(marker.localRevision, 1),
            syncState = MarkerSyncState.SYNCED,
            lastSyncedAt = syncedAt,
            photos = marker.photos.map { photo ->
                photo.copy(ownerId = ownerId, localUri = localUris[photo.id].orEmpty())
            },
        )
        realm.copyToRealmOrUpdate(markerToRow(resolved))
        resolved.photos.forEach { realm.copyToRealmOrUpdate(photoToRow(it)) }
    }

    private fun pruneSynced(ownerId: String, lastSyncedAt: Long, realm: Realm) {
        // Copied to a list before the loop for the same reason as in countMarkers, since rows are
        // deleted while iterating.
        realm.where(RMUserMarkerTable::class.java)
            .equalTo(RMUserMarkerTable::ownerId.name, ownerId)
            .equalTo(RMUserMarkerTable::syncState.name, MarkerSyncState.SYNCED.name)
            .findAll()
            .toList()
            .forEach {
                if (it.lastSyncedAt != lastSyncedAt) {
                    deleteMarker(realm, ownerId, it.id)
                }
            }
    }

    // Both deletes are scoped by owner, so a row with the same id under another owner is
    // untouched.
    private fun deleteMarker(realm: Realm, ownerId: String, id: String) {
        photoTables(realm, ownerId, id).deleteAllFromRealm()
        findMarkerTable(realm, ownerId, id)?.deleteFromRealm()
    }

    // Lookup by the owner and id pair; the same id can exist under the guest owner and a signed-in
    // owner at once, which countMarkers relies on.
    private fun findMarkerTable(
        realm: Realm,
        ownerId: String,
        id: String,
    ): RMUserMarkerTable? = realm.where(RMUserMarkerTable::class.java)
        .equalTo(RMUserMarkerTable::ownerId.name, ownerId)
        .equalTo(RMUserMarkerTable::id.name, id)
        .findFirst()

    // Sorted by sortOrder ascending, which also sets the photo order in findMarker and applyPage.
    private fun photoTables(
        realm: Realm,
        ownerId: String,
        markerId: String,
    ): RealmResults<RMUserMarkerPhotoTable> = realm.where(RMUserMarkerPhotoTable::class.java)
        .equalTo(RMUserMarkerPhotoTable::ownerId.name, ownerId)
        .equalTo(RMUserMarkerPhotoTable::markerId.name, markerId)
        .sort(RMUserMarkerPhotoTable::sortOrder.name, Sort.ASCENDING)
        .findAll()

    // The block is not suspending, so all use of the instance stays on one thread as Realm Java
    // requires. The instance is closed in finally even when the block throws. The block must
    // return detached values, because managed objects become invalid after close.
    private suspend fun <T> withRealm(block: (Realm) -> T): T = withContext(ioDispatcher) {
        val realm = realmProvider()
        try {
            block(realm)
        } finally {
            realm.close()
        }
    }

    private fun markerToRow(marker: UserMarker): RMUserMarkerTable = RMUserMarkerTable().apply {
        // The key combines owner and id in the same format as makeStorageKey, so one marker id
        // under two owners gives two separate rows.
        storageKey = marker.ownerId + ":" + marker.id
        ownerId = marker.ownerId
        id = marker.id
        geometryType = marker.geometryType.name
        name = marker.name
        description = marker.description
        category = marker.category
        subcategory = marker.subcategory
        geometryJson = MarkerGeometryCodec.encodeGeometry(marker.geometry)
        centroidLatitude = marker.centroidCoordinate.latitude
        centroidLongitude = marker.centroidCoordinate.longitude
        color = marker.color
        opacity = marker.opacity
        regionCode = marker.regionCode
        regionName = marker.regionName
        address = marker.address
        sourceType = marker.sourceType
        sourceName = marker.sourceName
        areaM2 = marker.areaM2
        perimeterM = marker.perimeterM
        vertexCount = marker.vertexCount
        createdAt = marker.createdAt
        updatedAt = marker.updatedAt
        localRevision = marker.localRevision
        syncState = marker.syncState.name
        lastSyncedAt = marker.lastSyncedAt
        versionToken = marker.versionToken
        detailState = marker.detailState.name
    }

    private fun photoToRow(photo: UserMarkerPhoto): RMUserMarkerPhotoTable =
        RMUserMarkerPhotoTable().apply {
            storageKey = makeStorageKey(photo.ownerId, photo.id)
            id = photo.id
            markerId = photo.markerId
            ownerId = photo.ownerId
            localUri = photo.localUri
            serverBacked = photo.serverBacked
            mimeType = photo.mimeType
            width = photo.width
            height = photo.height
            sizeBytes = photo.sizeBytes
            sha256 = photo.sha256
            sortOrder = photo.sortOrder
            createdAt = photo.createdAt
            updatedAt = photo.updatedAt
        }

    // Enum valueOf on stored names throws for an unknown value. observeMarkers drops such rows,
    // while other callers let the exception through. Photos are re-sorted by sortOrder because
    // grouped inputs from groupBy are not sorted.
    private fun toDomain(
        table: RMUserMarkerTable,
        photos: Iterable<RMUserMarkerPhotoTable>,
    ): UserMarker {
        val geometry = MarkerGeometryCodec.parseGeometry(table.geometryJson)
        val centroid = restoreCentroid(
            longitude = table.centroidLongitude,
            latitude = table.centroidLatitude,
            geometry = geometry,
        )
        return UserMarker(
            id = table.id,
            ownerId = table.ownerId,
            geometryType = MarkerGeometryType.valueOf(table.geometryType),
            name = table.name,
            description = table.description,
            category = table.category,
            subcategory = table.subcategory,
            geometry = geometry,
            centroid = centroid,
            color = table.color,
            opacity = table.opacity,
            regionCode = table.regionCode,
            regionName = table.regionName,
            address = table.address,
            sourceType = table.sourceType,
            sourceName = table.sourceName,
            areaM2 = table.areaM2,
            perimeterM = table.perimeterM,
            vertexCount = table.vertexCount,
            createdAt = table.createdAt,
            updatedAt = table.updatedAt,
            localRevision = table.localRevision,
            syncState = MarkerSyncState.valueOf(table.syncState),
            lastSyncedAt = table.lastSyncedAt,
            versionToken = table.versionToken,
            detailState = MarkerDetailState.valueOf(table.detailState),
            photos = photos.sortedBy { it.sortOrder }.map(::toDomainPhoto),
        )
    }

    private fun toDomainPhoto(table: RMUserMarkerPhotoTable): UserMarkerPhoto {
        // Remote URLs are not stored in Realm. They come from photoUrlCache, keyed by owner,
        // marker and photo id, and are empty strings when the cache has no entry.
        val urls = photoUrlCache.get(table.ownerId, table.markerId, table.id)
        return UserMarkerPhoto(
            id = table.id,
            markerId = table.markerId,
            ownerId = table.ownerId,
            localUri = table.localUri,
            serverBacked = table.serverBacked,
            resolvedUrl = urls?.displayUrl.orEmpty(),
            mimeType = table.mimeType,
            width = table.width,
            height = table.height,
            sizeBytes = table.sizeBytes,
            sha256 = table.sha256,
            sortOrder = table.sortOrder,
            createdAt = table.createdAt,
            updatedAt = table.updatedAt,
            resolvedThumbnailUrl = urls?.thumbnailUrl.orEmpty(),
            resolvedOriginalUrl = urls?.originalUrl.orEmpty(),
        )
    }
    private companion object {
        /**
         * Owner id for guest markers; deleteMarkers hard-deletes them and countMarkers moves them
         * to a real owner.
         */
        const val LOCAL_OWNER = "guest"

        /**
         * Builds photo storage keys in photoToRow, in the same owner-colon-id format that
         * markerToRow uses for marker keys.
         */
        fun makeStorageKey(
            ownerId: String,
            markerId: String,
        ): String = "$ownerId:$markerId"
    }
}
