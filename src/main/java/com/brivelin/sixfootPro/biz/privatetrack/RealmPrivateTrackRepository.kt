/*
 * Keeps each owner's private tracks in Realm and reconciles them with the server. Pulled pages and
 * push results are merged under a last-writer-wins rule, and local draft edits are recorded with
 * revision bookkeeping. Every access goes through withRealm, which opens a Realm on the IO
 * dispatcher and closes it afterwards. Rows are converted to and from UserPrivateTrack inside that
 * scope by toTrack and toTable. Footprints are stored as JSON without resolved URLs, and those
 * URLs are filled in again from the asset URL cache whenever a row is read or merged.
 */
package com.brivelin.sixfootPro.biz.privatetrack

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brivelin.sixfootPro.biz.marker.model.MarkerSyncState
import com.brivelin.sixfootPro.biz.marker.sync.MarkerPushStatus
import com.brivelin.sixfootPro.biz.spatial.PrivateAssetUrlCache
import com.brivelin.sixfootPro.biz.spatial.PrivateSpatialLwwPolicy
import com.brivelin.sixfootPro.biz.spatial.PrivateSpatialTimestampSource
import com.brivelin.sixfootPro.models.RMPrivateTrackSyncCursorTable
import com.brivelin.sixfootPro.models.RMUserPrivateTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import io.realm.Realm
import java.lang.reflect.Type
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RealmPrivateTrackRepository(
    private val clock: PrivateSpatialTimestampSource,
    private val assetUrlCache: PrivateAssetUrlCache,
    private val realmProvider: () -> Realm = { SixfootRealm.getInstance().realm },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val gson: Gson = Gson(),
    private val mutationIdFactory: () -> String = { UUID.randomUUID().toString() },
) : PrivateTrackRepository {
    companion object {
        /**
         * Gson loses the element type of a generic List at runtime, so this captured type lets
         * fromJson build PrivateTrackFootprint objects instead of maps.
         */
        val footprintListType: Type = object : TypeToken<List<PrivateTrackFootprint>>() {}.type
    }

    // The Realm is closed in finally even when block throws. The block should therefore return
    // plain values, and every caller here converts rows to UserPrivateTrack before returning.
    private suspend fun <T> withRealm(block: (Realm) -> T): T = withContext(ioDispatcher) {
        val realm = realmProvider()
        try {
            block(realm)
        } finally {
            realm.close()
        }
    }

    // Returns only the owner's rows whose syncState is anything other than SYNCED, such as
    // LOCAL_ONLY or DIRTY rows.
    override suspend fun getPrivateTracks(ownerId: String): List<UserPrivateTrack> =
        withRealm { realm ->
            realm.where(RMUserPrivateTrackTable::class.java)
                .equalTo("ownerId", ownerId)
                .notEqualTo("syncState", "SYNCED")
                .findAll()
                .map { it.toTrack() }
        }

    // Yields an empty string when the owner has no cursor row yet.
    override suspend fun getPullCursor(ownerId: String): String =
        withRealm { realm ->
            realm.where(RMPrivateTrackSyncCursorTable::class.java)
                .equalTo("ownerId", ownerId)
                .findFirst()
                ?.cursor
                .orEmpty()
        }

    // Track merges and the cursor update share one transaction, so the cursor is written only if
    // the whole page is written as well.
    override suspend fun savePullPage(ownerId: String, page: PrivateTrackPullPage, syncedAt: Long) {
        withRealm { realm ->
            realm.executeTransaction {
                // A track not yet stored is inserted as synced. A stored one is replaced only when
                // the LWW policy ranks the incoming updatedAt and mutationId as newer; otherwise
                // the local row stays untouched.
                page.tracks.forEach { incoming ->
                    val current = findTable(realm, ownerId, incoming.id)
                    if (current == null) {
                        realm.copyToRealmOrUpdate(incoming.mergeTrack(syncedAt).toTable())
                    } else if (
                        PrivateSpatialLwwPolicy.isIncomingNewer(
                            current.updatedAt,
                            current.mutationId,
                            incoming.updatedAt,
                            incoming.mutationId,
                        )
                    ) {
                        // Local file fields are carried over only while the server still points at
                        // the same pbf asset. A changed asset id means the local file belongs to
                        // old content.
                        realm.copyToRealmOrUpdate(
                            incoming
                                .mergeTrack(
                                    syncedAt = syncedAt,
                                    existing = current.toTrack(),
                                    preserveLocalFiles = current.pbfAssetId == incoming.pbfAssetId,
                                )
                                .toTable(),
                        )
                    }
                }

                // The cursor row is keyed by ownerId and is created on the first page.
                val cursorTable =
                    realm.where(RMPrivateTrackSyncCursorTable::class.java)
                        .equalTo("ownerId", ownerId)
                        .findFirst()
                        ?: realm.createObject(RMPrivateTrackSyncCursorTable::class.java, ownerId)
                cursorTable.cursor = page.nextCursor
                cursorTable.updatedAt = syncedAt
            }
        }
    }

    override suspend fun savePushOutcomes(
        ownerId: String,
        outcomes: List<PrivateTrackPushOutcome>,
        syncedAt: Long,
    ) {
        // Each outcome is compared with the row as it is now, which may have been edited again
        // after the push was sent.
        withRealm { realm ->
            realm.executeTransaction {
                outcomes.forEach { outcome ->
                    val current = findTable(realm, ownerId, outcome.id) ?: return@forEach
                    val incoming = outcome.track
                    // A local edit made after the push and newer than the server copy is kept;
                    // only the server revision is taken over.
                    if (
                        current.localRevision != outcome.submittedLocalRevision &&
                        !PrivateSpatialLwwPolicy.isIncomingNewer(
                            current.updatedAt,
                            current.mutationId,
                            incoming.updatedAt,
                            incoming.mutationId,
                        )
                    ) {
                        // Only the revision moves forward here. For example, with a local revision
                        // of 3 and a server revision of 4 the row keeps its content and takes
                        // revision 4; with 5 and 4 it stays at 5.
                        current.revision = maxOf(current.revision, incoming.revision)
                    } else {
                        // The server copy replaces the row. An accepted push keeps local files
                        // whatever the asset id, since the server copy came from this device's
                        // upload.
                        realm.copyToRealmOrUpdate(
                            incoming
                                .mergeTrack(
                                    syncedAt = syncedAt,
                                    existing = current.toTrack(),
                                    preserveLocalFiles =
                                        outcome.status == MarkerPushStatus.ACCEPTED ||
                                            current.pbfAssetId == incoming.pbfAssetId,
                                )
                                .toTable(),
                        )
                    }
                }
            }
        }
    }

    override suspend fun saveDraft(ownerId: String, draft: PrivateTrackDraft): UserPrivateTrack {
        // The stored row is read in its own Realm session, separate from the write at the end.
        val current = withRealm { realm -> realm.findTrack(ownerId, draft.id) }
        // An unchanged, not deleted track is returned as it is.
        if (
            current != null &&
            current.deletedAt == 0L &&
            current.localPbfUri == draft.localPbfUri &&
            current.pbfSizeBytes == draft.pbfSizeBytes &&
            current.name == draft.name &&
            current.trackType == draft.trackType &&
            current.summaryJson == draft.summaryJson &&
            current.footprints == draft.footprints
        ) {
            // The track is returned unchanged, with no new timestamp, revision or mutation id,
            // when every content field matches and the row is not deleted. A deleted row is always
            // rewritten.
            return current
        }

        // The clock gets the previous updatedAt, or 0 for a new track, so it can produce the new
        // content timestamp for this owner.
        val updatedAt =
            clock.currentTimestamp(
                ownerId = ownerId,
                localLastContentUpdatedAt = current?.updatedAt ?: 0L,
            )
        // localRevision counts local saves; for example, 2 becomes 3. A track that has a server
        // revision above 0 becomes DIRTY, and one with no server revision stays LOCAL_ONLY.
        // deletedAt is set back to 0, the pbf asset id is kept, and the resolved URL is left
        // blank.
        val track =
            UserPrivateTrack(
                id = draft.id,
                ownerId = ownerId,
                trackType = draft.trackType,
                pbfAssetId = current?.pbfAssetId.orEmpty(),
                localPbfUri = draft.localPbfUri,
                resolvedPbfUrl = "",
                pbfSizeBytes = draft.pbfSizeBytes,
                source = draft.source,
                name = draft.name,
                bounds = draft.bounds,
                summaryJson = draft.summaryJson,
                footprints = draft.footprints,
                createdAt = current?.createdAt ?: updatedAt,
                updatedAt = updatedAt,
                deletedAt = 0L,
                localRevision = (current?.localRevision ?: 0L) + 1L,
                revision = current?.revision ?: 0L,
                mutationId = mutationIdFactory(),
                syncState =
                    if ((current?.revision ?: 0L) > 0L) MarkerSyncState.DIRTY
                    else MarkerSyncState.LOCAL_ONLY,
                lastSyncedAt = current?.lastSyncedAt ?: 0L,
            )
        withRealm { realm -> realm.executeTransaction { realm.copyToRealmOrUpdate(track.toTable()) } }
        return track
    }

    // Marks a server copy as synced; local file data of the existing copy is kept where its asset still fits.
    private fun UserPrivateTrack.mergeTrack(
        syncedAt: Long,
        existing: UserPrivateTrack? = null,
        preserveLocalFiles: Boolean = false,
    ): UserPrivateTrack {
        // Existing footprints are indexed by id so that each incoming footprint can find its local
        // counterpart.
        val currentFootprints = existing?.footprints.orEmpty().associateBy { it.id }
        return copy(
            ownerId = ownerId,
            localPbfUri =
                if (preserveLocalFiles) existing?.localPbfUri.orEmpty() else localPbfUri,
            resolvedPbfUrl = assetUrlCache.getUrl(pbfAssetId),
            pbfSizeBytes =
                if (preserveLocalFiles && existing != null) existing.pbfSizeBytes else pbfSizeBytes,
            footprints =
                footprints.map { footprint ->
                    val current = currentFootprints[footprint.id]
                    // A footprint may reuse local data when the whole track keeps its files or
                    // when its own asset id is unchanged.
                    val compatible =
                        preserveLocalFiles || current?.assetId == footprint.assetId
                    // A blank local URI falls back to the incoming one. For example, with
                    // sizeBytes 0 coming in and 2048 stored, a compatible footprint keeps 2048 and
                    // an incompatible one gets 0.
                    footprint.copy(
                        localUri =
                            if (compatible) current?.localUri.orEmpty().ifBlank { footprint.localUri }
                            else footprint.localUri,
                        resolvedUrl = assetUrlCache.getUrl(footprint.assetId),
                        mimeType = footprint.mimeType.ifBlank {
                            // A mime type is taken from the local copy only when the incoming one
                            // is blank and the footprint is compatible.
                            if (compatible) current?.mimeType.orEmpty() else ""
                        },
                        sizeBytes = footprint.sizeBytes.takeIf { it > 0L }
                            ?: if (compatible) current?.sizeBytes ?: 0L else 0L,
                    )
                },
            syncState = MarkerSyncState.SYNCED,
            localRevision = maxOf(localRevision, 1L),
            lastSyncedAt = syncedAt,
        )
    }

    // Enum names are parsed with valueOf, so a stored name that does not match PrivateTrackType or
    // MarkerSyncState throws IllegalArgumentException.
    private fun RMUserPrivateTrackTable.toTrack(): UserPrivateTrack =
        UserPrivateTrack(
            id = id,
            ownerId = ownerId,
            trackType = PrivateTrackType.valueOf(trackType),
            pbfAssetId = pbfAssetId,
            localPbfUri = localPbfUri,
            resolvedPbfUrl = assetUrlCache.getUrl(pbfAssetId),
            pbfSizeBytes = pbfSizeBytes,
            source = source,
            name = name,
            bounds = PrivateTrackBounds(west, south, east, north),
            summaryJson = summaryJson,
            footprints =
                gson.fromJson<List<PrivateTrackFootprint>>(footprintsJson, footprintListType)
                    .map { footprint ->
                        footprint.copy(resolvedUrl = assetUrlCache.getUrl(footprint.assetId))
                    },
            createdAt = createdAt,
            updatedAt = updatedAt,
            deletedAt = deletedAt,
            localRevision = localRevision,
            revision = revision,
            mutationId = mutationId,
            syncState = MarkerSyncState.valueOf(syncState),
            lastSyncedAt = lastSyncedAt,
        )

    // The storage key combines owner and id, so copyToRealmOrUpdate replaces that owner's row for
    // the track.
    private fun UserPrivateTrack.toTable(): RMUserPrivateTrackTable =
        RMUserPrivateTrackTable().also { table ->
            table.storageKey = "$ownerId:$id"
            table.id = id
            table.ownerId = ownerId
            table.trackType = trackType.name
            table.pbfAssetId = pbfAssetId
            table.localPbfUri = localPbfUri
            table.pbfSizeBytes = pbfSizeBytes
            table.source = source
            table.name = name
            table.west = bounds.west
            table.south = bounds.south
            table.east = bounds.east
            table.north = bounds.north
            table.summaryJson = summaryJson
            // Resolved URLs are blanked before storing, because toTrack and mergeTrack rebuild
            // them from the asset cache.
            table.footprintsJson = gson.toJson(footprints.map { it.copy(resolvedUrl = "") })
            table.createdAt = createdAt
            table.updatedAt = updatedAt
            table.deletedAt = deletedAt
            table.localRevision = localRevision
            table.revision = revision
            table.mutationId = mutationId
            table.syncState = syncState.name
            table.lastSyncedAt = lastSyncedAt
        }

    private fun Realm.findTrack(ownerId: String, id: String): UserPrivateTrack? =
        findTable(this, ownerId, id)?.toTrack()

    // Matches on both ownerId and id and returns the first hit, or null when there is none.
    private fun findTable(realm: Realm, ownerId: String, id: String): RMUserPrivateTrackTable? =
        realm.where(RMUserPrivateTrackTable::class.java)
            .equalTo("ownerId", ownerId)
            .equalTo("id", id)
            .findFirst()
}
