/*
 * Stores inline route-planning drafts in Realm and resolves them in one of three ways: committing
 * a draft onto the track it edits, discarding it, or finalizing a newly created draft as a shown
 * reference track. Each public operation switches to the IO dispatcher, validates the identity
 * first, opens a Realm from realmProvider and closes it through use. All writes happen inside a
 * single executeTransaction, so deleting, copying and postprocessing succeed or roll back
 * together. A draft is the set of rows keyed by draftTrackId in the track, GPS point, kilometer
 * segment and postprocess tables, and deleteDraftRows clears all four. The constructor lambdas let
 * Realm access, postprocessing, added-time stamping and the clock be replaced; by default they
 * route to the companion helpers.
 */
package com.brivelin.sixfootPro.biz.record2

import android.util.Log
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfootPro.biz.trackcard.TrackingAddedTimeRepository
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackKilometerSegmentTable
import com.brivelin.sixfootPro.models.RMTrackPostprocessTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import io.realm.Realm
import io.realm.Sort
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class InlineRoutePlanningDraftRepository(
    private val realmProvider: () -> Realm = { openRealm() },
    private val postprocess: (Long, Realm) -> Unit = { trackId, realm ->
        postprocessTrack(trackId, realm)
    },
    private val recordAdded: (TrackingTrackIdentity) -> Unit = { trackId ->
        recordAddedTime(trackId)
    },
    private val clock: () -> Long = { System.currentTimeMillis() }
) : InlineRoutePlanningDraftStore {

    // Read-only check that needs no transaction. It reports whether the draft track row exists and
    // whether the edit source it points at still exists.
    override suspend fun hasDraft(
        identity: InlineRoutePlanningDraftIdentity
    ): InlineRoutePlanningDraftAvailability = withContext(Dispatchers.IO) {
        validateIdentity(identity)
        realmProvider().use { realm ->
            val draftExists = realm.where(RMTrackTable::class.java)
                .equalTo("trackId", identity.draftTrackId)
                .findFirst() != null
            // A null sourceIsLocal marks a create flow, where there is no source to lose, so the
            // source counts as present. validateIdentity already guarantees that sourceTrackId is
            // null exactly when sourceIsLocal is, so the requireNotNull calls below cannot fail.
            val sourceExists = if (identity.sourceIsLocal == null) {
                true
            } else if (identity.sourceIsLocal) {
                realm.where(RMTrackTable::class.java)
                    .equalTo("trackId", requireNotNull(identity.sourceTrackId))
                    .findFirst() != null
            } else {
                val webTrackId = requireNotNull(identity.sourceTrackId)
                // Remote sources are looked up by webTrackId in the remote track table, not by
                // trackId.
                realm.where(RMRemoteTrackTable::class.java)
                    .equalTo("webTrackId", webTrackId)
                    .findFirst() != null
            }
            InlineRoutePlanningDraftAvailability(draftExists, sourceExists)
        }
    }

    // Copies the draft onto its edit source (local or remote) and removes the draft.
    override suspend fun commitDraft(
        identity: InlineRoutePlanningDraftIdentity
    ): InlineRoutePlanningDraftCommitResult = withContext(Dispatchers.IO) {
        validateIdentity(identity)
        // Commit only accepts edit identities; a create draft has no source and goes through
        // finalizeDraft instead.
        val sourceTrackId = requireNotNull(identity.sourceTrackId) { "edit source missing" }
        val sourceIsLocal = requireNotNull(identity.sourceIsLocal) { "edit source type missing" }
        // lineColor is a var captured by the transaction lambda because executeTransaction returns
        // nothing. It is read only after the transaction has committed.
        realmProvider().use { realm ->
            var lineColor = 0
            realm.executeTransaction { transactionRealm ->
                val draftTrack = requireDraftTrack(
                    transactionRealm,
                    identity.draftTrackId
                )
                // Returns the draft points sorted by ascending time as detached copies, and throws
                // when there are fewer than two. That throw aborts the transaction before any
                // source row is touched.
                val draftPoints = loadDraftPoints(
                    transactionRealm,
                    identity.draftTrackId
                )
                lineColor = draftTrack.trackLineColor
                if (sourceIsLocal) {
                    val sourceTrack = transactionRealm
                        .where(RMTrackTable::class.java)
                        .equalTo("trackId", sourceTrackId)
                        .findFirst()
                        ?: error("local source track missing")
                    InlineRoutePlanningEditMerger.copyDraftToTrack(
                        sourceTrack,
                        draftTrack,
                        clock()
                    )
                    // The old source points are removed first, so afterwards the source holds
                    // exactly the draft's points. For example, a source with 50 points and a draft
                    // with 3 ends with 3.
                    transactionRealm.where(RMGpsPointTable::class.java)
                        .equalTo("trackId", sourceTrackId)
                        .findAll()
                        .deleteAllFromRealm()
                    for (sourcePoint in draftPoints) {
                        // Each point is a new row keyed by the source id. The draft's own rows
                        // keep the draft id until deleteDraftRows runs at the end.
                        val target = transactionRealm.createObject(RMGpsPointTable::class.java)
                        target.trackId = sourceTrackId
                        target.accuracy = sourcePoint.accuracy
                        target.altitude = sourcePoint.altitude
                        target.latitude = sourcePoint.latitude
                        target.longitude = sourcePoint.longitude
                        target.bearing = sourcePoint.bearing
                        target.speed = sourcePoint.speed
                        target.time = sourcePoint.time
                        target.isContinue = sourcePoint.isContinue
                        target.distance = sourcePoint.distance
                        target.flag = sourcePoint.flag
                    }
                    // Postprocessing runs inside the same transaction after the new points are
                    // written, so it sees them. An exception here rolls back the whole commit. The
                    // remote branch has no postprocessing step.
                    postprocess(sourceTrackId, transactionRealm)
                } else {
                    val sourceTrack = transactionRealm
                        .where(RMRemoteTrackTable::class.java)
                        .equalTo("webTrackId", sourceTrackId)
                        .findFirst()
                        ?: error("remote source track missing")
                    // When the remote track has no stored info, a fresh ResponseTrackDetail is
                    // passed instead.
                    InlineRoutePlanningEditMerger.fillRemoteTrack(
                        sourceTrack,
                        sourceTrack.info ?: ResponseTrackDetail(),
                        draftTrack,
                        clock()
                    )
                    transactionRealm.where(RMRemotePointTable::class.java)
                        .equalTo("webTrackId", sourceTrackId)
                        .findAll()
                        .deleteAllFromRealm()
                    // Remote point rows have no isContinue field, and their distance is stored as
                    // a Double.
                    for (sourcePoint in draftPoints) {
                        val target = transactionRealm.createObject(RMRemotePointTable::class.java)
                        target.webTrackId = sourceTrackId
                        target.accuracy = sourcePoint.accuracy
                        target.altitude = sourcePoint.altitude
                        target.latitude = sourcePoint.latitude
                        target.longitude = sourcePoint.longitude
                        target.bearing = sourcePoint.bearing
                        target.speed = sourcePoint.speed
                        target.time = sourcePoint.time
                        target.distance = sourcePoint.distance.toDouble()
                        target.flag = sourcePoint.flag
                    }
                }
                // Draft rows are deleted last. If any earlier step throws, the transaction is
                // cancelled and the draft survives intact.
                deleteDraftRows(transactionRealm, identity.draftTrackId)
            }
            // didAdd is false because a commit changes an existing track rather than adding a new
            // one.
            InlineRoutePlanningDraftCommitResult(
                identity = identity,
                trackId = sourceTrackId,
                isLocal = sourceIsLocal,
                lineColor = lineColor,
                didAdd = false
            )
        }
    }

    // Refuses to discard once a reference track row exists for the draft id, because that marks
    // the draft as finalized. A draft with no rows is not an error: each delete simply matches
    // nothing.
    override suspend fun discardDraft(identity: InlineRoutePlanningDraftIdentity) {
        withContext(Dispatchers.IO) {
            validateIdentity(identity)
            realmProvider().use { realm ->
                realm.executeTransaction { transactionRealm ->
                    val referenceTrack = transactionRealm
                        .where(RMReferenceTrackTable::class.java)
                        .equalTo("trackId", identity.draftTrackId)
                        .findFirst()
                    check(referenceTrack == null) {
                        "cannot discard a finalized reference track"
                    }
                    deleteDraftRows(transactionRealm, identity.draftTrackId)
                }
            }
        }
    }

    // Create-only path: the draft track itself becomes the result and is kept as a visible
    // reference track, instead of being copied anywhere.
    override suspend fun finalizeDraft(
        identity: InlineRoutePlanningDraftIdentity
    ): InlineRoutePlanningDraftCommitResult = withContext(Dispatchers.IO) {
        validateIdentity(identity)
        require(identity.sourceTrackId == null) {
            "create cannot have an edit source"
        }
        realmProvider().use { realm ->
            var lineColor = 0
            var didAdd = false
            realm.executeTransaction { transactionRealm ->
                lineColor = requireDraftTrack(
                    transactionRealm,
                    identity.draftTrackId
                ).trackLineColor
                // Counts points without loading them, enforcing the same minimum of two that
                // loadDraftPoints enforces for commits.
                val pointCount = transactionRealm.where(RMGpsPointTable::class.java)
                    .equalTo("trackId", identity.draftTrackId)
                    .count()
                check(pointCount >= 2L) {
                    "draft points insufficient"
                }
                val referenceTrack = transactionRealm
                    .where(RMReferenceTrackTable::class.java)
                    .equalTo("trackId", identity.draftTrackId)
                    .findFirst()
                // Finalizing again is idempotent. An existing reference row only gets isShow set
                // to true, and didAdd stays false, so the added-time stamp happens only on the
                // first finalize.
                if (referenceTrack == null) {
                    transactionRealm.createObject(RMReferenceTrackTable::class.java).apply {
                        setTrackId(identity.draftTrackId)
                        setIsShow(true)
                    }
                    didAdd = true
                } else {
                    referenceTrack.setIsShow(true)
                }
            }
            val result = InlineRoutePlanningDraftCommitResult(
                identity = identity,
                trackId = identity.draftTrackId,
                isLocal = true,
                lineColor = lineColor,
                didAdd = didAdd
            )
            // The stamp is written after the transaction has committed and outside it. A failure
            // is logged rather than propagated, because the track is already saved. Cancellation
            // is rethrown so coroutine cancellation still propagates.
            if (result.didAdd) {
                try {
                    recordAdded(
                        TrackingTrackIdentity(
                            true,
                            result.trackId
                        )
                    )
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    Log.w(
                        TAG,
                        "Added-time cache update failed after draft commit",
                        error
                    )
                }
            }
            result
        }
    }

    private fun requireDraftTrack(
        realm: Realm,
        draftTrackId: Long
    ): RMTrackTable {
        // error throws IllegalStateException, which inside executeTransaction cancels the
        // transaction.
        return realm.where(RMTrackTable::class.java)
            .equalTo("trackId", draftTrackId)
            .findFirst()
            ?: error("draft track missing")
    }

    private fun loadDraftPoints(
        realm: Realm,
        draftTrackId: Long
    ): List<RMGpsPointTable> {
        val result = realm.where(RMGpsPointTable::class.java)
            .equalTo("trackId", draftTrackId)
            .findAll()
            .sort("time", Sort.ASCENDING)
        check(result.size >= 2) { "draft points insufficient" }
        // Detaching the results lets the copy loops read plain objects while rows are being
        // deleted and created in the same Realm.
        return realm.copyFromRealm(result)
    }

    // Removes every row keyed by the draft id in the point, kilometer segment, postprocess and
    // track tables. Reference track rows are left untouched.
    private fun deleteDraftRows(realm: Realm, draftTrackId: Long) {
        realm.where(RMGpsPointTable::class.java)
            .equalTo("trackId", draftTrackId)
            .findAll()
            .deleteAllFromRealm()
        realm.where(RMTrackKilometerSegmentTable::class.java)
            .equalTo("trackId", draftTrackId)
            .findAll()
            .deleteAllFromRealm()
        realm.where(RMTrackPostprocessTable::class.java)
            .equalTo("trackId", draftTrackId)
            .findAll()
            .deleteAllFromRealm()
        realm.where(RMTrackTable::class.java)
            .equalTo("trackId", draftTrackId)
            .findAll()
            .deleteAllFromRealm()
    }

    // Rules: the draft id must be positive. sourceTrackId and sourceIsLocal must be both null or
    // both set; for example, id 5 with a null flag fails. A set source id must be positive.
    private fun validateIdentity(identity: InlineRoutePlanningDraftIdentity) {
        require(identity.draftTrackId > 0L) {
            "invalid draft track id"
        }
        require((identity.sourceTrackId == null) == (identity.sourceIsLocal == null)) {
            "incomplete edit identity"
        }
        require(identity.sourceTrackId == null || identity.sourceTrackId > 0L) {
            "invalid source track id"
        }
        // A local source sharing the draft id would have its freshly written points erased by
        // deleteDraftRows at the end of commit. Remote ids live in a separate table, so they may
        // equal the draft id.
        require(
            identity.sourceIsLocal != true ||
                identity.sourceTrackId != identity.draftTrackId
        ) {
            "local source cannot be its own draft"
        }
    }

    companion object {
        private const val TAG = "InlineRouteDraftSave"

        /**
         * Borrows the Realm from the SixfootRealm singleton; each caller closes it through use.
         */
        private fun openRealm(): Realm = SixfootRealm.getInstance().realm

        private fun recordAddedTime(identity: TrackingTrackIdentity) {
            TrackingAddedTimeRepository().stamp(identity)
        }

        private fun postprocessTrack(
            trackId: Long,
            realm: Realm
        ) {
            // Used as the default postprocess step, running against the caller's Realm while the
            // commit transaction is still open.
            LocalTrackPostprocessor.processTrack(trackId, realm)
        }
    }
}
