/*
 * Holds at most one selected-track share request and the geometry prepared for it, and ties both
 * to the live account and geometry version. setRequest creates a request for a remote track.
 * Callers then look it up, queue points with setPending, and call submitMap, which launches a
 * coroutine to prepare geometry and stores the result only if the same request is still current.
 * storeGeometry accepts geometry prepared elsewhere. Every public method locks the instance, and
 * the background job and its completion handler lock it too.
 */
package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import com.brivelin.v3.share.track.SharePreparedGeometry
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

internal class ReferenceSelectedShareGeometrySlot(
    private val scope: CoroutineScope,
    private val userProvider: () -> Long,
    private val versionProvider: () -> Long,
    private val prepare:
        (
            ReferenceSelectedShareRequest,
            List<ReferenceMapPoint>,
            () -> Unit,
        ) -> SharePreparedGeometry = { request, points, checkCancellation ->
            prepareReferenceShareGeometry(
                request,
                points,
                checkCancellation,
            )
        },
) {
    private var request: ReferenceSelectedShareRequest? = null
    private var geometry: ReferenceSelectedShareGeometry? = null
    private var job: Job? = null
    private var pendingSubmission: Pair<ReferenceSelectedShareRequest, List<ReferenceMapPoint>>? = null
    // Incremented by every clear and stamped into new requests, so snapshots from an earlier
    // selection fail isSnapshotValid.
    private var generation = 0L

    @Synchronized
    fun setRequest(
        owner: Any,
        identity: TrackingTrackIdentity?,
    ) {
        // Local-source tracks and identifiers of 0 or less get no request; this owner's existing
        // request is dropped.
        if (identity == null || identity.isLocalSource || identity.trackIdentifier <= 0L) {
            clearForOwner(owner)
            return
        }
        val current = request
        // An unchanged owner, identity, account and version keeps the existing request, pending
        // points and geometry.
        if (
            current?.owner === owner &&
            current.identity == identity &&
            current.account == userProvider() &&
            current.geometryVersion == versionProvider()
        ) {
            return
        }
        // clear bumps the generation before the new request reads it, so an old request at
        // generation 4 is followed by one at 5.
        clear()
        request =
            ReferenceSelectedShareRequest(
                owner = owner,
                identity = identity,
                account = userProvider(),
                geometryVersion = versionProvider(),
                selectionGeneration = generation,
            )
    }

    @Synchronized
    fun clearForOwner(owner: Any) {
        if (request?.owner === owner) {
            clear()
        }
    }

    @Synchronized
    fun clear(identity: TrackingTrackIdentity? = null) {
        // With an identity, clears only when it matches the current request; with null, it clears
        // unconditionally.
        if (identity != null && request?.identity != identity) return
        generation += 1L
        request = null
        pendingSubmission = null
        geometry = null
        job?.cancel()
    }

    @Synchronized
    fun clearPending(
        owner: Any,
        identity: TrackingTrackIdentity? = null,
    ) {
        // Owner is compared by reference, as everywhere in this class.
        if (pendingSubmission?.first?.owner !== owner) return
        if (identity != null && pendingSubmission?.first?.identity != identity) return
        pendingSubmission = null
    }

    @Synchronized
    fun findRequest(
        owner: Any,
        entry: ReferenceMapEntry,
    ): ReferenceSelectedShareRequest? {
        val current = request ?: return null
        return current.takeIf {
            // The entry must describe the same track, account and version, and the request must
            // still match the live providers.
            current.owner === owner &&
                current.identity == entry.identity &&
                current.account == entry.account &&
                current.geometryVersion == entry.geometryVersion &&
                matchesCurrent(current)
        }
    }

    @Synchronized
    fun findRequestByIdentity(
        identity: TrackingTrackIdentity,
        account: Long,
    ): ReferenceSelectedShareRequest? {
        val current = request ?: return null
        return current.takeIf {
            !identity.isLocalSource &&
                current.identity == identity &&
                current.account == account &&
                matchesCurrent(current)
        }
    }

    @Synchronized
    fun setPending(
        request: ReferenceSelectedShareRequest,
        points: List<ReferenceMapPoint>,
    ) {
        // Points are accepted only while nothing is running or stored and there are at least two;
        // otherwise they are silently dropped.
        if (matchesCurrent(request) && job == null && geometry == null && points.size >= 2) {
            pendingSubmission = request to points
        }
    }

    @Synchronized
    fun submitMap(
        owner: Any,
        entry: ReferenceMapEntry,
    ) {
        val pending = pendingSubmission ?: return
        if (
            pending.first.owner !== owner ||
            pending.first.identity != entry.identity ||
            pending.first.account != entry.account ||
            pending.first.geometryVersion != entry.geometryVersion
        ) {
            return
        }
        // A submission matching this owner and entry is consumed here even if the checks below
        // then reject it.
        pendingSubmission = null
        if (!matchesCurrent(pending.first)) return
        if (job != null) return
        val started =
            scope.launch(start = CoroutineStart.LAZY) {
                try {
                    val context = currentCoroutineContext()
                    val preparedGeometry =
                        prepare(pending.first, pending.second) {
                            context.ensureActive()
                        }
                    context.ensureActive()
                    // A result with fewer than two rows throws IllegalStateException, which the
                    // catch below absorbs.
                    check(preparedGeometry.mapRowCount >= 2) { "Reference share geometry unavailable" }
                    synchronized(this@ReferenceSelectedShareGeometrySlot) {
                        // Rechecked under the lock because the request may have been cleared, or
                        // storeGeometry may have filled geometry, during preparation.
                        if (matchesCurrent(pending.first) && geometry == null) {
                            geometry =
                                ReferenceSelectedShareGeometry(
                                    identity = pending.first.identity,
                                    account = pending.first.account,
                                    geometryVersion = pending.first.geometryVersion,
                                    selectionGeneration = pending.first.selectionGeneration,
                                    geometry = preparedGeometry,
                                )
                        }
                    }
                } catch (throwable: CancellationException) {
                    // Rethrown so cancellation is not swallowed by the general Exception catch.
                    throw throwable
                } catch (_: Exception) {
                    // A failed preparation leaves no geometry stored.
                }
            }
        job = started
        started.invokeOnCompletion {
            synchronized(this) {
                // Only clears the field if no newer job has replaced it.
                if (job === started) {
                    job = null
                }
            }
        }
        started.start()
    }

    @Synchronized
    fun getValidGeometry(identity: TrackingTrackIdentity): ReferenceSelectedShareGeometry? =
        geometry
            ?.takeIf { it.identity == identity && isSnapshotValid(it) }

    @Synchronized
    fun storeGeometry(
        request: ReferenceSelectedShareRequest,
        preparedGeometry: SharePreparedGeometry,
    ): Boolean {
        if (!matchesCurrent(request) || request.identity.isLocalSource) return false
        val rowCount = preparedGeometry.mapRowCount
        // Accepts 2 to 800 rows, e.g. 801 is rejected.
        if (rowCount !in 2..<801) return false
        val current = geometry
        // Existing geometry is never replaced; the call reports success only when the keys are
        // equal.
        if (current != null) return current.geometry.key == preparedGeometry.key
        geometry =
            ReferenceSelectedShareGeometry(
                identity = request.identity,
                account = request.account,
                geometryVersion = request.geometryVersion,
                selectionGeneration = request.selectionGeneration,
                geometry = preparedGeometry,
            )
        // Stored geometry makes queued points and any running preparation unnecessary.
        pendingSubmission = null
        job?.cancel()
        return true
    }

    @Synchronized
    fun isSnapshotValid(snapshot: ReferenceSelectedShareGeometry): Boolean =
        geometry === snapshot &&
            request?.let { activeRequest ->
                matchesCurrent(activeRequest) &&
                    activeRequest.identity == snapshot.identity &&
                    activeRequest.account == snapshot.account &&
                    activeRequest.geometryVersion == snapshot.geometryVersion &&
                    activeRequest.selectionGeneration == snapshot.selectionGeneration
            } == true

    // A switched user or bumped version invalidates the request without any clear call.
    private fun matchesCurrent(candidate: ReferenceSelectedShareRequest): Boolean =
        request === candidate &&
            candidate.account == userProvider() &&
            candidate.geometryVersion == versionProvider()
}
