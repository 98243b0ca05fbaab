/*
 * Prepares one reference track's map geometry as a suspending job and hands the result to the
 * overlay's map queue. It either reuses an already prepared track with only its entry, identity
 * and colour refreshed, or reads and prepares geometry on the default dispatcher under the shared
 * geometryPermits semaphore, adding to the overlay's timing counters. Once the track is ready, the
 * job checks that it is still wanted by comparing load generation, desired keys, camera
 * generation, the current entry and policy. A stale result is dropped but frees the key's slot in
 * geometryJobs. Errors are recorded per key or trigger a stale-snapshot reload.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import com.ads.base.utils.Trace
import com.brivelin.sixfootPro.biz.ref.ReferenceGeometryFailure
import com.brivelin.sixfootPro.biz.ref.ReferenceGeometryFailureReason
import com.brivelin.sixfootPro.biz.ref.ReferenceMapEntry
import com.brivelin.sixfootPro.biz.ref.ReferenceSelectedShareRequest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

internal suspend fun ReferenceOverlay.pumpGeometryJob(
    key: ReferenceOverlay.TrackKey,
    entry: ReferenceMapEntry,
    followed: Boolean,
    reusable: ReferenceOverlay.PreparedMapTrack?,
    generation: Long,
    cameraVersion: Long,
    projection: ReferenceMapProjection?,
    precise: Boolean,
    requestedPolicy: String,
    shareRequest: ReferenceSelectedShareRequest?,
    maxZoom: Float,
    context: String,
    transform: Boolean,
    gaode: Boolean,
) {
    // The readAndPrepareGeometry callbacks update these so the catch block can report where work
    // stopped; pointCount stays -1 when no index was reported.
    var stage = "read"
    var pointCount = -1
    // Set only by the preparedGeometry callback, so it stays null on the reuse path; it is saved
    // to the selected-share cache only after the result passes the checks below.
    var prepared: List<Any?>? = null
    try {
        // With a reusable track, no permit is taken and nothing is read; the colour is recomputed
        // from the current followed flag and the entry's aliases.
        val mapTrack =
            reusable?.copy(
                entry = entry,
                entryIdentity = requestedPolicy,
                data =
                    reusable.data.copy(
                        color =
                            resolveTrackColor(
                                entry.colorAlias,
                                entry.randomColorAlias,
                                if (followed) {
                                    defaultColor
                                } else {
                                    networkDefaultColor
                                },
                            ),
                        followed = followed,
                    ),
            )
                ?: geometryPermits.withPermit {
                    // Triple of prepared track, read time and prepare time.
                    val result =
                        withContext(Dispatchers.Default) {
                            // Runs off the caller's dispatcher while holding a permit, so the
                            // number of permits caps how many geometry reads run at once.
                            readAndPrepareGeometry(
                                entry = entry,
                                selectedShareRequest = shareRequest,
                                key = key,
                                failedIndex = { pointCount = it },
                                failedStage = { stage = it },
                                projection = projection,
                                precise = precise,
                                policy = requestedPolicy,
                                followed = followed,
                                maxZoom = maxZoom,
                                context = context,
                                preparedGeometry = { prepared = it },
                                transform = transform,
                                gaode = gaode,
                            )
                        }
                    // These counters are updated after withContext returns, back on the caller's
                    // context.
                    geometryReadMs += result.second
                    geometryPrepareMs += result.third
                    geometryPreparedCount++
                    if (geometryPreparedCount % 200 == 0) {
                        Trace.info(
                            "ReferenceOverlay",
                            "[map-geometry] count=$geometryPreparedCount " +
                                "readMs=$geometryReadMs prepareMs=$geometryPrepareMs " +
                                "display=${result.first.data.latLngs.size}",
                        )
                    }
                    // The colour is applied the same way as on the reuse path, so both paths use
                    // identical colour rules.
                    result.first.copy(
                        data =
                            result.first.data.copy(
                                color =
                                    resolveTrackColor(
                                        entry.colorAlias,
                                        entry.randomColorAlias,
                                        if (followed) {
                                            defaultColor
                                        } else {
                                            networkDefaultColor
                                        },
                                    ),
                            ),
                    )
                }
        // A job from an older load returns without removing its key from geometryJobs and without
        // pumping.
        if (generation != loadGeneration) {
            return
        }
        // Any mismatch means the result no longer matches what should be shown, so it is
        // discarded, but the slot is still freed and the pump runs.
        if (
            isDestroyed ||
                key !in desiredKeys ||
                cameraVersion != cameraGeneration ||
                mapEntries[key] != entry ||
                policy(key) != requestedPolicy
        ) {
            geometryJobs.remove(key)
            pumpGeometry()
            return
        }
        geometryJobs.remove(key)
        // Clears any failure feedback recorded for this key, because it has now succeeded.
        feedback.recovered(failureKey(key))
        // The share cache is written only when geometry was freshly prepared and a share request
        // exists.
        prepared?.let { points ->
            if (shareRequest != null) {
                repository.referenceCache().selectedShares().save(shareRequest, points)
            }
        }
        prepared = null
        // Enqueue first, then schedule a frame to draw it, then pump so the next key can start.
        mapQueue.addLast(mapTrack)
        scheduleMapFrame()
        pumpGeometry()
    } catch (error: Exception) {
        // Cancellation is rethrown, so it propagates and is never recorded as a geometry failure.
        if (error is CancellationException) throw error
        // Only report while this job is still the current one for an unchanged entry.
        if (
            !isDestroyed &&
            generation == loadGeneration &&
            cameraVersion == cameraGeneration &&
            mapEntries[key] == entry &&
            geometryJobs[key] === currentCoroutineContext()[Job]
        ) {
            geometryJobs.remove(key)
            // The code is the failure reason's name when there is one; otherwise an exception
            // thrown while the stage is still "read" gives READ_FAILED, and any later stage gives
            // PREPARE_FAILED.
            val geometryFailure = error as? ReferenceGeometryFailure
            val mapFailure =
                ReferenceOverlay.MapFailure(
                    stage = stage,
                    code =
                        geometryFailure?.reason?.name
                            ?: if (stage == "read") "READ_FAILED" else "PREPARE_FAILED",
                    pointCount = geometryFailure?.index ?: pointCount,
                )
            // A stale snapshot that feedback allows to be retried starts a reload instead of
            // marking the key failed; the key has already left geometryJobs.
            if (
                geometryFailure?.reason == ReferenceGeometryFailureReason.STALE_SNAPSHOT &&
                feedback.retryStale()
            ) {
                recordReferenceEvent("stale_retry", key, mapFailure)
                loadPath(ReferenceLoadSource.STALE_RETRY)
                return
            }
            // The key is marked failed and its failure stored before the pump, so the pump and the
            // published state can see it.
            failedGeometry.add(key)
            geometryFailures[key] = mapFailure
            recordReferenceEvent("failure", key, mapFailure)
            Trace.warn("ReferenceOverlay", "Reference geometry unavailable: ${key.trackId}: ${error.javaClass.simpleName}")
            pumpGeometry()
            publishMapState()
        } else if (generation == loadGeneration && geometryJobs[key] === currentCoroutineContext()[Job]) {
            // Other staleness still frees this key's slot and pumps, so the next queued key can start.
            geometryJobs.remove(key)
            pumpGeometry()
        }
    }
}
