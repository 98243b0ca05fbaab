/*
 * Builds the data behind reference-track map overlays from the Realm store, keyed by local or
 * remote track identity. A single generation counter ties the pieces together: resetCache bumps
 * it, collectEntries stamps every entry and cached bounds with it, and loadPoints refuses entries
 * whose stamp or account no longer match. geometryChanges watches the reference table and the
 * points of the referenced tracks on a dedicated thread, bumping the generation and emitting it
 * whenever point data changes. Callers are expected to re-run collectEntries after each emission
 * and load points only for entries from that run.
 */
package com.brivelin.sixfootPro.biz.ref

import android.os.Handler
import android.os.HandlerThread
import androidx.compose.runtime.internal.StabilityInferred
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

@StabilityInferred(parameters = 0)
class ReferenceMapDataSource(
    private val realmProvider: () -> Realm,
    private val userIdProvider: () -> Long,
) {
    /**
     * Shared version stamp for bounds cache entries, ReferenceMapEntry.geometryVersion and the
     * share slot; only resetCache advances it.
     */
    private val generation = AtomicLong()

    /**
     * Receives the live generation through a provider rather than a copy, so it always sees the
     * current value; every reset path clears it.
     */
    val selectedShareSlot =
        ReferenceSelectedShareGeometrySlot(
            scope = CoroutineScope(SupervisorJob() + Dispatchers.Main),
            userIdProvider = userIdProvider,
            generationProvider = { generation.get() },
        )

    /**
     * Maps identity to the generation it was computed under and its bounds, which may be null. An
     * entry whose generation differs from the current one is ignored rather than removed, so it is
     * simply overwritten on the next collect.
     */
    private val boundsCache =
        ConcurrentHashMap<TrackingTrackIdentity, Pair<Long, ReferenceGeometryBounds?>>()

    /**
     * Starts at Long.MIN_VALUE so the first collectEntries call always treats the account as
     * changed and resets the cache.
     */
    @Volatile var lastUserId: Long = Long.MIN_VALUE

    private val gpsGeneration = AtomicLong()
    private val remoteGeneration = AtomicLong()
    private val trackGeneration = AtomicLong()
    private val referenceGeneration = AtomicLong()

    /**
     * Cold flow: each collector gets its own observer thread, Realm instance and listeners, all
     * torn down when collection stops.
     */
    val geometryChanges: Flow<Long> =
        callbackFlow {
            // Realm instances and their results are confined to the thread that opened them, so
            // everything below is opened, used and closed only through this handler.
            val thread = HandlerThread("reference-map-observer")
            thread.start()
            val handler = Handler(thread.looper)
            var realm: Realm? = null
            var referenceResults: RealmResults<RMReferenceTrackTable>? = null
            val observed = mutableListOf<RealmResults<*>>()
            var referenceKeys: Set<Pair<Long, Long>> = emptySet()

            // Any point change, even to tracks that are hidden, invalidates all cached bounds and
            // the share slot, then emits the new generation.
            fun onPointsChanged() {
                resetCache()
                trySend(generation.get())
            }

            // Drops the previous point listeners and rebuilds one query per source from the
            // current reference rows. Ids of zero or below are skipped, so a reference row with
            // trackId 5 and webTrackId 0 only adds 5 to the local query.
            fun registerPointQueries() {
                observed.forEach { it.removeAllChangeListeners() }
                observed.clear()
                val localTrackIds =
                    referenceResults.orEmpty().map { it.trackId }
                        .filter { it > 0L }
                        .distinct()
                val remoteTrackIds =
                    referenceResults.orEmpty().map { it.webTrackId }
                        .filter { it > 0L }
                        .distinct()
                // With no ids of a kind, no query is registered for that table, which avoids an
                // empty `in` filter.
                if (localTrackIds.isNotEmpty()) {
                    observed +=
                        realm!!.where(RMGpsPointTable::class.java)
                            .`in`("trackId", localTrackIds.toTypedArray())
                            .findAll()
                            .also { result ->
                                result.addChangeListener(
                                    RealmChangeListener<RealmResults<RMGpsPointTable>> { onPointsChanged() },
                                )
                            }
                }
                if (remoteTrackIds.isNotEmpty()) {
                    observed +=
                        realm!!.where(RMRemotePointTable::class.java)
                            .`in`("webTrackId", remoteTrackIds.toTypedArray())
                            .findAll()
                            .also { result ->
                                result.addChangeListener(
                                    RealmChangeListener<RealmResults<RMRemotePointTable>> { onPointsChanged() },
                                )
                            }
                }
                // Emits the current generation without bumping it, so collectors refresh after the
                // observed set is rebuilt, including on first registration.
                trySend(generation.get())
            }

            handler.post {
                try {
                    // Realm 与 Results 都固定在 observer HandlerThread，避免跨线程消费监听回调。
                    realm = realmProvider()
                    referenceResults =
                        realm!!.where(RMReferenceTrackTable::class.java).findAll()
                    // Pairs of (trackId, webTrackId) form the snapshot compared on each reference
                    // change.
                    referenceKeys =
                        referenceResults!!.map { it.trackId to it.webTrackId }.toSet()
                    referenceResults!!.addChangeListener(
                        RealmChangeListener<RealmResults<RMReferenceTrackTable>> { results ->
                            val currentKeys =
                                results.map { it.trackId to it.webTrackId }.toSet()
                            // Changes that keep the same set of pairs, such as toggling isShow,
                            // neither re-register point queries nor emit from here.
                            if (currentKeys != referenceKeys) {
                                selectedShareSlot.clear()
                                referenceKeys = currentKeys
                                registerPointQueries()
                            }
                        },
                    )
                    registerPointQueries()
                } catch (error: Exception) {
                    // Setup failure ends the flow with the error after clearing the slot; later
                    // posted cleanup still runs on awaitClose.
                    selectedShareSlot.clear()
                    close(error)
                }
            }

            awaitClose {
                // Cleanup is posted to the observer thread because the listeners and Realm belong
                // to it; quitSafely comes last so these steps run before the looper stops.
                handler.post {
                    selectedShareSlot.clear()
                    observed.forEach { it.removeAllChangeListeners() }
                    referenceResults?.removeAllChangeListeners()
                    realm?.close()
                    thread.quitSafely()
                }
            }
        }

    /**
     * Advancing the generation first makes every outstanding entry stale for loadPoints before the
     * cache is emptied.
     */
    fun resetCache() {
        generation.incrementAndGet()
        boundsCache.clear()
        selectedShareSlot.clear()
    }

    /**
     * Reads identities in one pass, then builds entries in batches of 16, each passed to consumer
     * as it completes and all returned together at the end. For example, 40 identities give
     * batches of 16, 16 and 8.
     */
    suspend fun collectEntries(
        consumer: suspend (List<ReferenceMapEntry>) -> Unit,
    ): List<ReferenceMapEntry> =
        withContext(Dispatchers.Default) {
            // A changed account resets the cache before the version is read, so all entries from
            // this run carry the post-reset generation.
            val account = userIdProvider()
            if (account != lastUserId) {
                resetCache()
                lastUserId = account
            }
            // Captured once; every entry and cache write in this run uses it even if a reset
            // happens mid-run.
            val version = generation.get()
            val all = mutableListOf<ReferenceMapEntry>()
            val identities =
                realmProvider().use { realm ->
                    // 只收集 identity；GPS point、sport、color 和 bounds 都按批次即时读取。
                    realm.where(RMReferenceTrackTable::class.java).findAll().mapNotNull { item ->
                        when {
                            // trackId wins over webTrackId: a row with both positive becomes a
                            // local identity, and a row with neither is dropped. distinct
                            // collapses duplicate rows.
                            item.trackId > 0L ->
                                TrackingTrackIdentity(
                                    isLocalSource = true,
                                    trackIdentifier = item.trackId,
                                )
                            item.webTrackId > 0L ->
                                TrackingTrackIdentity(
                                    isLocalSource = false,
                                    trackIdentifier = item.webTrackId,
                                )
                            else -> null
                        }
                    }.distinct()
                }
            // Cancellation is checked before each batch, and each batch opens its own Realm so no
            // instance is held across the suspending consumer call.
            identities.chunked(16).forEach { identityBatch ->
                currentCoroutineContext().ensureActive()
                val batch = mutableListOf<ReferenceMapEntry>()
                realmProvider().use { realm ->
                    identityBatch.forEach { identity ->
                        val reference =
                            realm.where(RMReferenceTrackTable::class.java)
                                .equalTo(
                                    if (identity.isLocalSource()) "trackId" else "webTrackId",
                                    identity.trackIdentifier,
                                ).findFirst() ?: return@forEach
                        // A cache hit counts only for the current version; a hit with null bounds
                        // is kept as null and not recomputed.
                        val cached = boundsCache[identity]?.takeIf { it.first == version }
                        // Bounds are computed only on a miss and only for shown references; hidden
                        // ones without a cached value get null.
                        val bounds =
                            cached?.second ?: if (cached == null && reference.isShow) {
                                computeBounds(identity, realm)
                            } else {
                                null
                            }
                        // Hidden references that missed the cache are not written, so showing one
                        // later forces a real computation.
                        if (cached != null || reference.isShow) {
                            boundsCache[identity] = version to bounds
                        }
                        val local =
                            if (identity.isLocalSource()) {
                                realm.where(RMTrackTable::class.java)
                                    .equalTo("trackId", identity.trackIdentifier)
                                    .findFirst()
                            } else {
                                null
                            }
                        val remote =
                            if (!identity.isLocalSource()) {
                                realm.where(RMRemoteTrackTable::class.java)
                                    .equalTo("webTrackId", identity.trackIdentifier)
                                    .findFirst()
                            } else {
                                null
                            }
                        // Colors fall back from the local track to the remote track to 0 when
                        // neither row exists.
                        batch +=
                            ReferenceMapEntry(
                                identity = identity,
                                isShow = reference.isShow,
                                trackLineColor = local?.trackLineColor ?: remote?.trackLineColor ?: 0,
                                randomColor = local?.randomColor ?: remote?.randomColor ?: 0,
                                bounds = bounds,
                                geometryVersion = version,
                                account = account,
                            )
                    }
                }
                all += batch
                consumer(batch)
            }
            all
        }

    /**
     * Returns the lat/lon extent of the track's points, or null when it has no points or any
     * extreme is non-finite or outside the coordinate ranges.
     */
    private fun computeBounds(identity: TrackingTrackIdentity, realm: Realm): ReferenceGeometryBounds? {
        val results =
            if (identity.isLocalSource()) {
                realm.where(RMGpsPointTable::class.java)
                    .equalTo("trackId", identity.trackIdentifier)
                    .findAll()
            } else {
                realm.where<RMRemotePointTable>(RMRemotePointTable::class.java)
                    .equalTo("webTrackId", identity.trackIdentifier)
                    .findAll()
            }
        // min and max yield null on an empty result, which here means no points and so no bounds.
        val minLat = results.min("latitude")?.toDouble() ?: return null
        val maxLat = results.max("latitude")?.toDouble() ?: return null
        val minLon = results.min("longitude")?.toDouble() ?: return null
        val maxLon = results.max("longitude")?.toDouble() ?: return null
        // 极值必须是有限值且落在经纬度范围内，否则不产生 bounds。
        if (minLat.isInfinite() || minLat.isNaN() ||
            maxLat.isInfinite() || maxLat.isNaN() ||
            minLon.isInfinite() || minLon.isNaN() ||
            maxLon.isInfinite() || maxLon.isNaN() ||
            minLat < -90.0 || maxLat > 90.0 ||
            minLon < -180.0 || maxLon > 180.0
        ) {
            return null
        }
        // Argument order is minLat, minLon, maxLat, maxLon, not min and max per axis.
        return ReferenceGeometryBounds(minLat, minLon, maxLat, maxLon)
    }

    /**
     * 装载单条垫图轨迹的全部点。
     *
     * 每 256 个点检查取消一次。
     */
    suspend fun loadPoints(
        entry: ReferenceMapEntry,
        shareEligible: Boolean = false,
    ): List<ReferenceMapPoint> =
        withContext(Dispatchers.Default) {
            // An entry from an older generation or another account is rejected before any query
            // runs, with no accepted points.
            if (userIdProvider() != entry.account || generation.get() != entry.geometryVersion) {
                throw ReferenceGeometryFailure(
                    reason = ReferenceGeometryFailureReason.STALE_SNAPSHOT,
                )
            }
            val context = currentCoroutineContext()
            val queryStart = System.nanoTime()
            // Filled point by point through addPoint, so validation and cancellation happen while
            // reading rather than afterwards.
            val points = ArrayList<ReferenceMapPoint>()
            realmProvider().use { realm ->
                val resultsReady = System.nanoTime()
                // Both branches sort by time so the polyline follows recording order.
                if (entry.identity.isLocalSource()) {
                    val results =
                        realm.where(RMGpsPointTable::class.java)
                            .equalTo("trackId", entry.identity.trackIdentifier)
                            .findAll()
                            .sort("time")
                    val materialized = results.size
                    val materialization = System.nanoTime()
                    val track =
                        realm.where(RMTrackTable::class.java)
                            .equalTo("trackId", entry.identity.trackIdentifier)
                            .findFirst()
                    // The sport comes from the local track row and is the same for every point; a
                    // missing row gives null.
                    val sport = track?.sportType
                    results.forEach { point ->
                        points.addPoint(
                            context,
                            ReferenceMapPoint(
                                latitude = point.latitude,
                                longitude = point.longitude,
                                flag = point.flag,
                                displayTimeMillis = point.time,
                                displaySpeed = point.speed,
                                displaySport = sport,
                            ),
                        )
                    }
                } else {
                    val results =
                        realm.where(RMRemotePointTable::class.java)
                            .equalTo("webTrackId", entry.identity.trackIdentifier)
                            .findAll()
                            .sort("time")
                    val materialized = results.size
                    val materialization = System.nanoTime()
                    val remote =
                        realm.where(RMRemoteTrackTable::class.java)
                            .equalTo("webTrackId", entry.identity.trackIdentifier)
                            .findFirst()
                    // The remote activity is read once and handed to each point, together with
                    // shareEligible.
                    val remoteSource = remote?.info?.activity
                    results.forEach { point ->
                        points.addPoint(
                            context,
                            ReferenceMapPoint.fromRemotePoint(
                                point = point,
                                shareEligible = shareEligible,
                                remoteSource = remoteSource,
                            ),
                        )
                    }
                }
                // Rechecked after reading because a reset or account switch may happen during a
                // long load; the exception carries how many points were read.
                if (userIdProvider() != entry.account ||
                    generation.get() != entry.geometryVersion
                ) {
                    throw ReferenceGeometryFailure(
                        reason = ReferenceGeometryFailureReason.STALE_SNAPSHOT,
                        acceptedPointCount = points.size,
                    )
                }
                // A line needs at least two points, so zero or one valid point is reported as
                // insufficient rather than returned.
                if (points.size < 2) {
                    throw ReferenceGeometryFailure(
                        reason = ReferenceGeometryFailureReason.INSUFFICIENT_POINTS,
                        acceptedPointCount = points.size,
                    )
                }
            }
            points
        }

    /**
     * Adds a point after validating it, and checks cancellation whenever the list size is a
     * multiple of 256, that is, before the 1st, 257th, 513th point and so on.
     */
    private fun MutableList<ReferenceMapPoint>.addPoint(
        context: CoroutineContext,
        point: ReferenceMapPoint,
    ) {
        if (size % 256 == 0) context.ensureActive()
        // Rejects NaN, infinities and values outside ±90 latitude or ±180 longitude; the range
        // checks alone would already reject NaN.
        val invalid =
            point.latitude.isInfinite() ||
                point.latitude.isNaN() ||
                point.longitude.isInfinite() ||
                point.longitude.isNaN() ||
                point.latitude !in -90.0..90.0 ||
                point.longitude !in -180.0..180.0
        // One bad point fails the whole load; acceptedPointCount is the number already added, so a
        // bad third point reports 2.
        if (invalid) {
            throw ReferenceGeometryFailure(
                reason = ReferenceGeometryFailureReason.INVALID_COORDINATE,
                acceptedPointCount = size,
            )
        }
        add(point)
    }
}
