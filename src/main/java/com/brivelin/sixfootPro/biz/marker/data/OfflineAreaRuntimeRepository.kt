/*
 * Runs offline map area downloads at runtime, sitting between the area store (`areas`), the legacy
 * download queue (`queue`) and the configured map sources. `loadRuntimeSources` builds the
 * downloadable choices and cache-source list, and stores options and sources in the volatile
 * caches that `loadCacheSources`, `resolveCacheSource` and `getCacheSources` reuse.
 * `prepareResource`, `retryResource` and the removal methods do their queue work through
 * `operationGate`, keyed by resource id. Before they act, they re-check the resource against the
 * stored packages. A single background recovery job, started whenever the network state is
 * observed or reports a connection, re-prepares resources left flagged for retry. Legacy records
 * are handled directly through `OfflineMapManagerUtils`.
 */
package com.brivelin.sixfootPro.biz.marker.data

import android.content.Context
import android.util.Log
import com.ads.base.utils.Trace
import com.obverio.maps.applib.tileprovider.TileURLGeneratorBase
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfootPro.map.amap.TileSourceFactory
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import com.brivelin.v2.biz.offline.OfflineDownloadTaskDispatcher
import com.brivelin.v2.utils.LocationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.cancellation.CancellationException

/**
 * `verification` may be absent; every use goes through `?.`, so invalidation bookkeeping is
 * skipped entirely when it is null.
 */
internal class OfflineAreaRuntimeRepository(
    context: Context,
    private val mapSources: MarkerMapSourceRepository,
    private val areas: OfflineAreaRepository,
    private val queue: OfflineAreaLegacyQueueAdapter,
    private val estimates: OfflineAreaEstimateRepository,
    private val signals: OfflineAreaDownloadSignals,
    private val bundles: OfflineAreaBundleStore,
    private val verification: OfflineAreaVerificationRepository? = null,
) {
    private val appContext = context.applicationContext
    /**
     * `SupervisorJob` keeps a failed launch, such as the recovery job, from cancelling the scope,
     * so later recovery runs can still be launched.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Keyed by `resourceId`: `prepareResource` and the queue retry in `retryResource` run inside
     * `use`, and the two non-legacy removal paths run inside `remove`.
     */
    private val operationGate = OfflineAreaResourceOperationGate()
    /**
     * Filled after a successful enqueue, resume or retry, and never emptied here. A
     * retry-requested resource already in the set is skipped by `prepareResource`, so it is not
     * prepared twice during this instance's life.
     */
    private val preparedResourceIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private var recoveryJob: Job? = null
    private val thumbnailCache = OfflineAreaThumbnailCache(
        File(appContext.cacheDir, "offline-list-thumbnails-v3"),
    )
    private val legacyComponents = OfflineAreaLegacyComponentStore()

    /**
     * Written only by `loadRuntimeSources`; until then it is null, so `getCacheSources` returns an
     * empty list and `resolveCacheSource` falls back to the option list.
     */
    @Volatile private var cachedSources: List<OfflineAreaCacheSource>? = null

    /**
     * `loadRuntimeSources` always overwrites this cache, while `loadCacheSources` and
     * `resolveCacheSource` only fill it when it is still null and otherwise reuse it.
     */
    @Volatile private var cachedOptions: List<MarkerMapSourceOption>? = null

    /**
     * Builds one download choice and one cache source per option, plus a fixed contour entry in
     * each list, and refreshes both caches as a side effect.
     */
    suspend fun loadRuntimeSources(): OfflineAreaRuntimeSources = withContext(Dispatchers.IO) {
        val options = OfflineAreaBundledSources
            .withOsmCycleOption(mapSources.getMapSourceOptions().orEmpty())
            .also { cachedOptions = it }
        // A source lookup that throws yields an empty list, so that option simply gets no cache
        // directories instead of failing the whole load.
        val tileSourcesByOption = options.associateWith { option ->
            runCatching { TileSourceFactory.getSource(appContext, option.getMapSource()) }
                .getOrDefault(emptyList())
        }
        // One choice per option, with a fixed contour choice appended: id "contour", zoom 12–16,
        // no offset, always downloadable.
        val choices = options.map { option ->
            val source = option.getMapSource().toMapSource()
            // Clamps the zoom range into 0..22 with max ≥ min: min −1 and max 25 become 0 and 22;
            // min 10 and max 5 become 10 and 10.
            val min = source.zoomMinLevel.coerceIn(0, 22)
            val max = source.zoomMaxLevel.coerceIn(min, 22)
            OfflineAreaDownloadChoice(
                mapSource = OfflineAreaMapSource(
                    id = option.getIdentifier(),
                    minimumZoom = min,
                    maximumZoom = max,
                    // Google's tiles carry the GCJ-02 offset in this app.
                    hasOffset = source.name == "Google",
                    downloadAllowed = OfflineAreaSourceCapability.isAvailableOffline(
                        appContext,
                        option.getMapSource(),
                    ),
                ),
                displayName = option.getDisplayName(),
                resourceKind = if (source.googleScale) {
                    // Sources flagged `googleScale` are offered as an overlay resource rather than
                    // a base map.
                    OfflineAreaResourceKind.MAP_OVERLAY
                } else {
                    OfflineAreaResourceKind.BASE_MAP
                },
                // The choice has no transparent-background flag in this revision (MapSourceV2 has no base layer).
            )
        } + OfflineAreaDownloadChoice(
            mapSource = OfflineAreaMapSource(
                "contour",
                12,
                16,
                hasOffset = false,
                downloadAllowed = true,
            ),
            displayName = "等高线",
            resourceKind = OfflineAreaResourceKind.CONTOUR,
        )
        // Directories are the generator names of the option's tile sources, deduplicated; the
        // contour entry has none and is marked `contour`.
        val cacheSources = options.map { option ->
            OfflineAreaCacheSource(
                id = option.getIdentifier(),
                name = option.getDisplayName(),
                directories = tileSourcesByOption.getValue(option).map {
                    (it.first as TileURLGeneratorBase).getmName()
                }.distinct(),
            )
        } + OfflineAreaCacheSource(
            id = "contour",
            name = "等高线",
            directories = emptyList(),
            contour = true,
        )
        // Published only after the whole list is built, so readers see either the old list or the
        // complete new one.
        cachedSources = cacheSources
        // Returns the raw options alongside the choices; `prepareResource` and
        // `requireCurrentDownloadOption` later compare against this snapshot.
        OfflineAreaRuntimeSources(options, choices)
    }

    suspend fun loadThumbnail(area: OfflineAreaPackage): ByteArray? = withContext(Dispatchers.IO) {
        // The fallback lambda supplies null, so this returns only bytes the thumbnail cache can
        // produce itself.
        thumbnailCache.load(area.id) { null }
    }

    /**
     * Lighter variant of `loadRuntimeSources`: it resolves no tile sources, so every entry has
     * empty directories, and it leaves `cachedSources` untouched.
     */
    suspend fun loadCacheSources(): List<OfflineAreaCacheSource> = withContext(Dispatchers.IO) {
        val options = cachedOptions ?: OfflineAreaBundledSources.withOsmCycleOption(
            mapSources.getMapSourceOptions().orEmpty(),
        ).also { cachedOptions = it }
        options.map { option ->
            OfflineAreaCacheSource(
                id = option.getIdentifier(),
                name = option.getDisplayName(),
                directories = emptyList(),
            )
        } + OfflineAreaCacheSource(
            id = "contour",
            name = "等高线",
            directories = emptyList(),
            contour = true,
        )
    }

    fun createSetupRepository(
        sources: OfflineAreaRuntimeSources,
        entrySource: String,
    ): OfflineAreaSetupDataRepository {
        // `prepareAndSchedule` is bound to the `sources` snapshot passed in here, so later
        // preparations compare against the configuration the user chose from.
        return OfflineAreaSetupDataRepository(
            areas = areas,
            estimates = estimates,
            networkState = ::currentNetworkState,
            project = ::convertPointForSource,
            prepareAndSchedule = { area, resource ->
                prepareResource(area, resource, sources)
            },
            entrySource = entrySource,
            onPreparationFailure = ::logPreparationFailure,
            validateSources = { selectedIds ->
                selectedIds
                    .filter { it != "contour" }
                    .forEach { requireCurrentDownloadOption(sources, it) }
            },
            scope = scope,
        )
    }

    suspend fun loadLegacyAreas(
        areas: List<OfflineAreaPackage>,
    ): List<Pair<OfflineMapRecord, OfflineAreaPackage>> = withContext(Dispatchers.IO) {
        // Resources without a legacy record id are skipped, and so are those whose queue record is
        // missing; an area with several matching resources appears once per record.
        areas.flatMap { area ->
            area.resources.mapNotNull { resource ->
                resource.legacyRecordIdValue?.let { area to resource }
            }
        }.mapNotNull { (area, resource) ->
            findLegacyRecord(resource)?.let { it to area }
        }
    }

    suspend fun loadLegacyProgress(
        resource: OfflineAreaResource,
    ): OfflineAreaTransportProgress? = withContext(Dispatchers.IO) {
        // Progress comes from the legacy component store, not from the queue record.
        legacyComponents.progress(resource)
    }

    suspend fun loadLegacyRecord(recordId: Long): OfflineMapRecord? = withContext(Dispatchers.IO) {
        // Returns null when the manager has no record with this id.
        OfflineMapManagerUtils.getInstance().fetchOneRecord(recordId)
    }

    suspend fun loadLegacyRecords(
        areas: List<OfflineAreaPackage>,
    ): List<OfflineMapRecord> = withContext(Dispatchers.IO) {
        // Collects every legacy record id across all areas and fetches each one; ids with no
        // record are dropped silently.
        areas.flatMap { area ->
            area.resources.mapNotNull { resource -> resource.legacyRecordIdValue }
        }.mapNotNull { id ->
            OfflineMapManagerUtils.getInstance().fetchOneRecord(id)
        }
    }

    suspend fun loadLegacySize(record: OfflineMapRecord): Long? = withContext(Dispatchers.IO) {
        // Total bytes across the base map, road net and contour components; a record with none of
        // them sums to 0, not null.
        listOf(OfflineAreaResourceKind.BASE_MAP, OfflineAreaResourceKind.ROAD_NET, OfflineAreaResourceKind.CONTOUR).sumOf { legacyComponents.resourceBytes(record, it) }
    }

    suspend fun loadLegacyThumbnail(record: OfflineMapRecord): ByteArray? = withContext(Dispatchers.IO) {
        readLegacyThumbnailBytes(record)
    }

    // Record keys look like "travel:local:<id>" or "travel:remote:<id>".
    private fun readLegacyThumbnailBytes(record: OfflineMapRecord): ByteArray? {
        // `travelKey` is tried before `place`. For example, "travel:local:42" splits into three
        // parts and is accepted, while "travel:local:abc" or "travel:local:42:x" fails and moves
        // on to the next key, or returns null.
        val parts = listOf(record.travelKey, record.place)
            .map { it.split(':') }
            .firstOrNull {
                it.size == 3 &&
                    it[0] == "travel" &&
                    it[1] in listOf("local", "remote") &&
                    it[2].toLongOrNull() != null
            } ?: return null
        val trackId = parts[2].toLong()
        // Returns null without a realm; `use` closes the instance once the lookup ends.
        val realm = SixfootRealm.getInstance().realm ?: return null
        return realm.use { db ->
            if (parts[1] == "local") {
                // A local key is matched by `trackId` first and then by `webTrackId`, so either id
                // form finds the track.
                val table = db.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()
                    ?: db.where(RMTrackTable::class.java).equalTo("webTrackId", trackId).findFirst()
                // The byte array is copied before `use` closes the realm, so the caller never
                // holds the managed array.
                table?.thumbnailMap?.copyOf()
            } else {
                // Remote tracks match only by `webTrackId`; the track's own thumbnail is preferred
                // over the cover held in its info.
                val table = db.where(RMRemoteTrackTable::class.java).equalTo("webTrackId", trackId).findFirst()
                (table?.thumbnailMap ?: table?.info?.thumbnailCover)?.copyOf()
            }
        }
    }

    /**
     * Snapshot of the current network state; `prepareResource` and the recovery job pass it to the
     * queue at the moment they resume or retry.
     */
    fun currentNetworkState(): OfflineAreaNetworkState = OfflineAreaDownloadBridge.getNetworkState(appContext)

    /**
     * Emits whenever the download signals fire, and also whenever the set of package ids changes.
     * `distinctUntilChanged` on the id list means edits inside a package do not trigger a fresh
     * network read.
     */
    fun observeNetworkState(): Flow<OfflineAreaNetworkState> =
        merge(
            signals.observe(),
            areas.packages
                .map { packages -> packages.map { it.id } }
                .distinctUntilChanged()
                .map { currentNetworkState() },
        )
            .onStart { startPendingRecovery() }
            .onEach {
                // Each connected emission tries to start recovery; `startPendingRecovery` returns
                // at once if a recovery job is still active.
                if (it.connected) {
                    withContext(Dispatchers.IO) { startPendingRecovery() }
                }
            }

    private suspend fun resolveLegacyRecord(record: OfflineMapRecord): OfflineMapRecord {
        // Ids must fit in an `Int` because `pauseItem` and `renameItem` take `toInt()`; 0,
        // negatives and values above `Int.MAX_VALUE` are rejected up front.
        require(record.id in 1L..Int.MAX_VALUE.toLong())
        val fetched = OfflineMapManagerUtils.getInstance().fetchOneRecord(record.id)
            ?: throw IllegalArgumentException("离线地图已被删除")
        // The stored record must still have the caller's map type and travel key; otherwise the
        // caller's copy is stale and `require` throws.
        require(
            fetched.mapType == record.mapType &&
                fetched.travelKey == record.travelKey,
        )
        val catalog = OfflineAreaLegacyCatalog
        val records = listOf(fetched)
        // Refreshes stored areas and reads pending-removal resources so the ownership check sees
        // current data.
        val storedAreas = areas.refresh()
        val legacyResources = areas.pendingRemovalResources()
        // Proceeds only when the record is unowned, meaning it is claimed by no stored area and no
        // pending-removal resource; otherwise it throws, so managed areas cannot be deleted or
        // renamed through the legacy path.
        if (catalog.unownedRecords(records, storedAreas, legacyResources).singleOrNull() != fetched) {
            throw IllegalArgumentException("离线地图归属已变化")
        }
        return fetched
    }

    /**
     * Used by the legacy branches of `removeResource` and `retryResource` to turn a resource into
     * its manager record.
     */
    private suspend fun resolveResourceRecordFor(resource: OfflineAreaResource): OfflineMapRecord {
        require(resource.isLegacyComponentEnabled)
        val id = requireNotNull(resource.legacyRecordIdValue)
        val record = OfflineMapManagerUtils.getInstance().fetchOneRecord(id)
            ?: throw IllegalArgumentException("离线地图已被删除")
        // The bundle identifier must encode the same record id: id 7 requires exactly "legacy:7".
        if (resource.bundleIdentifier != "legacy:$id") {
            throw IllegalArgumentException("离线地图身份不匹配")
        }
        return record
    }

    /**
     * Resolution order: a cached source with the same id, then a contour source passed through
     * unchanged, then a fresh lookup that rebuilds directories from the current option.
     */
    suspend fun resolveCacheSource(source: OfflineAreaCacheSource): OfflineAreaCacheSource {
        return withContext(Dispatchers.IO) {
            cachedSources?.firstOrNull { it.id == source.id }?.let { cached ->
                return@withContext cached
            }
            if (source.contour) return@withContext source
            val option = (
                cachedOptions
                    ?: OfflineAreaBundledSources.withOsmCycleOption(mapSources.getMapSourceOptions().orEmpty()).also {
                        cachedOptions = it
                    }
                )
                .firstOrNull { it.getIdentifier() == source.id }
                ?: throw IllegalArgumentException("地图缓存图源已被删除")
            OfflineAreaCacheSource(
                id = option.getIdentifier(),
                name = option.getDisplayName(),
                directories = TileSourceFactory.getSource(appContext, option.getMapSource())
                    .map { (it.first as TileURLGeneratorBase).getmName() }
                    .distinct(),
            )
        }
    }

    suspend fun findLegacyRecord(resource: OfflineAreaResource): OfflineMapRecord? {
        // Returns null when the queue has no download record for this resource.
        return queue.record(resource)
    }

    /**
     * Enqueues a new paused download or resumes or retries an existing one, inside the gate for
     * this resource. Verification is invalidated at the start and re-enabled in `finally`, even
     * when a check throws.
     */
    suspend fun prepareResource(
        area: OfflineAreaPackage,
        resource: OfflineAreaResource,
        sources: OfflineAreaRuntimeSources,
        automatic: Boolean = false,
    ) {
        operationGate.use(resource.resourceId) {
            // Identity is checked before any work and again just before each resume or retry,
            // because enqueueing suspends and the area may change or start removal meanwhile.
            validateResourceIdentity(area, resource)
            verification?.invalidate(resource.resourceId)
            try {
                // `first` throws if the area or resource has disappeared; because this runs inside
                // `try`, the `finally` still re-enables verification.
                val currentArea = areas.packages.value.first { it.id == area.id }
                val current = currentArea.resources
                    .first { it.resourceId == resource.resourceId }
                // Retry requests are deduplicated. One already prepared here is skipped, and so is
                // one whose stored copy no longer asks for a retry while a queue record exists.
                if (resource.retryRequested) {
                    if (resource.resourceId in preparedResourceIds) return@use
                    if (!current.retryRequested && queue.record(resource) != null) return@use
                }
                // Manual preparation always enqueues afresh; only automatic recovery reuses an
                // existing queue record.
                val record = if (automatic) queue.record(resource) else null
                if (record == null) {
                    // Contour downloads are enqueued without any source check, since they have no
                    // map source option.
                    if (resource.resourceKind == OfflineAreaResourceKind.CONTOUR) {
                        queue.enqueueContourPaused(area, resource)
                    } else {
                        // The source must still be present and identical to the snapshot, and
                        // still offline-capable.
                        val option = requireCurrentDownloadOption(sources, resource.mapSource.id)
                        val mapSource = option.getMapSource()
                        val source = mapSource.toMapSource()
                        // A change in the source's Google flag (hasOffset) or clamped zoom range since
                        // selection is rejected instead of downloading a different range.
                        if ((source.name == "Google") != resource.mapSource.hasOffset ||
                            source.zoomMinLevel.coerceIn(0, 22) != resource.mapSource.minimumZoom ||
                            source.zoomMaxLevel.coerceIn(resource.mapSource.minimumZoom, 22) != resource.mapSource.maximumZoom
                        ) {
                            throw IllegalArgumentException("图源配置已变化，请重新选择")
                        }
                        // Enqueued paused, then started by the `resume` below only after identity
                        // is confirmed again.
                        queue.enqueuePaused(
                            pkg = area,
                            resource = resource,
                            source = mapSource,
                            sourceToGcj02 = { point -> convertPointForSource(resource.mapSource, point) },
                        )
                    }
                    validateResourceIdentity(area, resource)
                    queue.resume(resource, currentNetworkState())
                    // Recorded so a later retry request for the same resource is skipped by the
                    // check above.
                    preparedResourceIds += resource.resourceId
                    return@use
                }
                // A failed record (non-blank error) or a finished one (≥ 100 %) is retried;
                // anything else is still in progress and is simply resumed.
                if (record.errorReason.isNotBlank() || record.percentage >= 100) {
                    validateResourceIdentity(area, resource)
                    // Verification is invalidated before the retry, again if the retry fails, and
                    // again after it succeeds, so no verification result from before the new
                    // download survives.
                    verification?.invalidate(resource.resourceId)
                    try {
                        queue.retry(area, resource, currentNetworkState())
                    } catch (e: Throwable) {
                        verification?.invalidate(resource.resourceId)
                        throw e
                    }
                    verification?.invalidate(resource.resourceId)
                    preparedResourceIds += resource.resourceId
                    return@use
                }
                validateResourceIdentity(area, resource)
                queue.resume(resource, currentNetworkState())
                preparedResourceIds += resource.resourceId
            } finally {
                // Verification goes on, under a new generation, once the resource is prepared.
                verification?.unmarkInvalidated(resource.resourceId)
            }
        }
    }

    @Synchronized
    private fun startPendingRecovery() {
        if (recoveryJob?.isActive == true) return
        recoveryJob = scope.launch {
            try {
                // Recovery only covers non-legacy resources that ask for a retry and carry no
                // error.
                val pending = areas.refresh().flatMap { area ->
                    area.resources
                        .filter {
                            !it.isLegacyComponentEnabled &&
                                it.retryRequested &&
                                it.error == null
                        }
                        .map { area to it }
                }
                // With nothing pending, the job ends at once without loading sources.
                if (pending.isEmpty()) return@launch
                for ((area, resource) in pending) {
                    try {
                        // Sources are reloaded for each resource, so each preparation checks
                        // against the current configuration.
                        val sources = loadRuntimeSources()
                        prepareResource(area, resource, sources, automatic = true)
                        // The retry flag is cleared only after preparation succeeds; on failure
                        // the flag stays and the resource is marked failed instead.
                        areas.clearResourceRetry(area.id, resource.resourceId)
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so cancelling the job stops the loop instead of
                        // marking resources failed.
                        throw e
                    } catch (e: Exception) {
                        // A failure to mark the resource is swallowed so the remaining pending
                        // resources are still processed.
                        runCatching {
                            areas.markResourceFailed(
                                area.id,
                                resource.resourceId,
                                "离线资源初始化失败，请重试",
                            )
                        }
                        Log.w(
                            "OfflineAreaSetup",
                            "stage=recovery_failed type=${e::class.java.simpleName}",
                        )
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Failure to read the catalog ends this run; a later connected network emission
                // can start a new one.
                Log.w(
                    "OfflineAreaSetup",
                    "stage=recovery_catalog_failed type=${e::class.java.simpleName}",
                )
            }
        }
    }

    /**
     * Legacy components are either migrated, when already pending removal, or stopped and deleted
     * through the manager. Other resources are removed from the queue, with their files, once
     * identity checks pass.
     */
    suspend fun removeResource(
        resource: OfflineAreaResource,
        recordId: Long?,
    ) {
        if (resource.isLegacyComponentEnabled) {
            val legacyResource = areas.pendingRemovalResources()
                .firstOrNull { it.resourceId == resource.resourceId }
            // A legacy resource already pending removal is migrated rather than deleted, provided
            // it still matches the caller's copy.
            if (legacyResource != null) {
                // Identity ignores the two runtime fields reset by this copy (error, retryRequested).
                if (legacyResource.copy(error = null, retryRequested = false) !=
                    resource.copy(error = null, retryRequested = false)
                ) {
                    throw IllegalArgumentException("旧离线资源删除身份已变化")
                }
                withContext(Dispatchers.IO) {
                    legacyComponents.migrateLegacyResource(resource)
                }
                return
            }
            val record = resolveResourceRecordFor(resource)
            val manager = OfflineMapManagerUtils.getInstance()
            val current = manager.findCurrentRunningRecord()
            // Stops the dispatcher only when this record is the one currently downloading, then
            // pauses it so it does not restart.
            if (current != null && current.id == record.id) {
                OfflineDownloadTaskDispatcher.stopCurrentDownload(appContext)
            }
            manager.pauseItem(record.id.toInt(), true)
            withContext(Dispatchers.IO) {
                // Files are deleted while holding the write lease for this record id; `use`
                // releases it even if deletion throws.
                OfflineAreaLegacyWriteGuard.openLease(appContext, record.id).use {
                    legacyComponents.deleteRecordFiles(record)
                }
            }
            return
        }
        // Throws when the area repository no longer yields an area for this resource's removal.
        val currentArea = areas.removalArea(resource)
            ?: throw IllegalArgumentException("离线资源身份已变化，拒绝删除")
        // Invalidated before removal and again if it fails, so a verification that ran in between
        // is discarded too.
        verification?.invalidate(resource.resourceId)
        try {
            operationGate.remove(resource.resourceId) {
                // Identity is re-validated inside the gate, so the check and the removal run under
                // the same gate call.
                validateResourceIdentity(currentArea, resource)
                queue.remove(
                    resource,
                    recordId,
                    currentArea.geometry,
                    deleteFiles = true,
                )
            }
        } catch (e: Exception) {
            verification?.invalidate(resource.resourceId)
            throw e
        }
    }

    /**
     * The removal repository's cleanup of a resource whose removal is already committed (its
     * removal intent pending, so the identity check of [removeResource] does not apply): its
     * download task and files go. Legacy components take [removeResource]'s legacy path.
     */
    suspend fun remove(resource: OfflineAreaResource) {
        // Delegates legacy components with no record id; the rest skip identity validation and go
        // straight to queue removal with file deletion.
        if (resource.isLegacyComponentEnabled) return removeResource(resource, null)
        val area = areas.removalArea(resource)
            ?: throw IllegalArgumentException("离线资源身份已变化，拒绝删除")
        verification?.invalidate(resource.resourceId)
        operationGate.remove(resource.resourceId) {
            queue.remove(resource, null, area.geometry, deleteFiles = true)
        }
    }

    suspend fun removeResourceWithoutId(resource: OfflineAreaResource) {
        // Same as `removeResource` with no record id passed to the queue.
        removeResource(resource, null)
    }

    suspend fun removeLegacyRecord(record: OfflineMapRecord) {
        // Deletes an unowned legacy record after `resolveLegacyRecord` checks id range, stored
        // fields and ownership, stopping and pausing its download first.
        withContext(Dispatchers.IO) {
            val resolved = resolveLegacyRecord(record)
            val manager = OfflineMapManagerUtils.getInstance()
            val current = manager.findCurrentRunningRecord()
            if (current != null && current.id == resolved.id) {
                OfflineDownloadTaskDispatcher.stopCurrentDownload(appContext)
            }
            manager.pauseItem(
                resolved.id.toInt(),
                true,
            )
            // The same lease-guarded file deletion as the legacy branch of `removeResource`.
            OfflineAreaLegacyWriteGuard.openLease(appContext, resolved.id).use {
                legacyComponents.deleteRecordFiles(resolved)
            }
        }
    }

    suspend fun renameLegacyRecord(record: OfflineMapRecord, name: String) {
        withContext(Dispatchers.IO) {
            // Renames only after the same ownership checks as deletion.
            OfflineMapManagerUtils.getInstance().renameItem(resolveLegacyRecord(record).id.toInt(), name)
        }
    }

    /**
     * Legacy records are retried through the dispatcher. Other resources are flagged for retry and
     * then either retried in the queue or, with no queue record, prepared from freshly loaded
     * sources; the flag is cleared on success.
     */
    suspend fun retryResource(
        resource: OfflineAreaResource,
        networkState: OfflineAreaNetworkState,
    ) {
        if (resource.isLegacyComponentEnabled) {
            val record = resolveResourceRecordFor(resource)
            // The record is resolved before the network check, so a deleted or mismatched record
            // is reported even while offline.
            if (!networkState.connected) throw IllegalArgumentException("当前无网络，请稍后重试")
            if (!OfflineDownloadTaskDispatcher.retryRecord(appContext, record)) {
                throw IllegalArgumentException("离线资源暂时无法重试")
            }
            return
        }
        // Searches a refreshed package list; `requireNotNull` throws `IllegalArgumentException`
        // when no area holds this resource.
        val area = requireNotNull(
            areas.refresh().firstOrNull { current ->
                current.resources.any { it.resourceId == resource.resourceId }
            },
        )
        // If anything below throws, the flag stays set and `clearResourceRetry` is skipped,
        // leaving the resource for `startPendingRecovery` to pick up.
        areas.markResourceRetry(area.id, resource.resourceId)
        if (queue.record(resource) != null) {
            operationGate.use(resource.resourceId) {
                queue.retry(area, resource, networkState)
            }
        } else {
            val sources = loadRuntimeSources()
            // Manual preparation with `automatic` false, so it enqueues a fresh download.
            prepareResource(area, resource, sources)
        }
        areas.clearResourceRetry(area.id, resource.resourceId)
    }

    companion object {
        /**
         * Also passed as `sourceToGcj02` to the queue and as `project` to the setup repository.
         */
        fun convertPointForSource(
            source: OfflineAreaMapSource,
            point: OfflineAreaPoint,
        ): OfflineAreaPoint {
            // Only Google sources are converted from WGS-84 to GCJ-02. OverlayUtil.gps84ToGcj02
            // returns (latitude, longitude).
            if (!source.hasOffset) return point
            // The pair is rebuilt longitude first, matching how `getCurrentLocation` passes
            // longitude before latitude.
            return OverlayUtil.gps84ToGcj02(point.latitude, point.longitude).let {
                OfflineAreaPoint(it.second, it.first)
            }
        }
    }

    /**
     * Checks the id against both the snapshot and the current options. It throws if the id is
     * missing from either, if the current source differs from the snapshot, or if the source can
     * no longer be downloaded offline.
     */
    private suspend fun requireCurrentDownloadOption(
        sources: OfflineAreaRuntimeSources,
        sourceId: String,
    ): MarkerMapSourceOption {
        val snapshot = sources.options.firstOrNull { it.getIdentifier() == sourceId }
            ?: throw IllegalArgumentException("图源已被删除，请重新选择")
        val current = OfflineAreaBundledSources
            .withOsmCycleOption(mapSources.getMapSourceOptions().orEmpty())
            .firstOrNull { it.getIdentifier() == sourceId }
            ?: throw IllegalArgumentException("图源已被删除，请重新选择")
        if (
            !OfflineAreaSourceCapability.isSameSource(current.getMapSource(), snapshot.getMapSource()) ||
            !OfflineAreaSourceCapability.isAvailableOffline(appContext, current.getMapSource())
        ) {
            throw IllegalArgumentException("图源配置已变化，请重新选择")
        }
        return current
    }

    /**
     * Throws if removal is pending, if the area is gone or its entry source changed, or if no
     * stored resource equals this one once the runtime fields are ignored.
     */
    private fun validateResourceIdentity(
        area: OfflineAreaPackage,
        resource: OfflineAreaResource,
    ) {
        if (areas.isRemovalPending(resource.resourceId)) {
            throw IllegalArgumentException("离线资源正在删除")
        }
        val current = areas.packages.value.firstOrNull { it.id == area.id }
        if (
            current == null ||
            current.entrySource != area.entrySource ||
            current.resources.none {
                // Identity ignores the two runtime fields reset by this copy (error, retryRequested).
                it.copy(error = null, retryRequested = false) ==
                    resource.copy(error = null, retryRequested = false)
            }
        ) {
            throw IllegalArgumentException("离线资源身份已变化，请刷新")
        }
    }

    /**
     * Returns null when GPS is off, when there is no last known fix, when the policy rejects the
     * fix, or when anything throws.
     */
    fun getCurrentLocation(): OfflineAreaPoint? {
        return runCatching {
            val location = if (SixfootApp.isGpsEnable(appContext)) {
                LocationHelper.getSystemLastKnownLocation()
            } else {
                null
            }
            if (location != null) {
                // Takes longitude, latitude, the accuracy flag and value, and the fix time plus
                // the current time, so the policy can judge accuracy and age.
                OfflineAreaLocationPolicy.instance.toValidPoint(
                    location.longitude,
                    location.latitude,
                    location.hasAccuracy(),
                    location.accuracy.toDouble(),
                    location.time,
                    System.currentTimeMillis(),
                )
            } else {
                null
            }
        }.getOrNull()
    }

    fun getCacheSources(): List<OfflineAreaCacheSource> {
        // Returns the cached sources with directories stripped; before `loadRuntimeSources` has
        // run, the list is empty.
        return cachedSources.orEmpty().map { it.copy(directories = emptyList()) }
    }

    fun getSourceKey(): String = mapSources.selectedMapId

    private fun logPreparationFailure(
        resource: OfflineAreaResource,
        error: Exception,
    ) {
        // Logs only the resource and source ids together with the exception.
        Trace.d(
            "OfflineAreaRuntime",
            "[OfflineDownloadDiag] resource preparation failed " +
                "id=${resource.resourceId}, source=${resource.mapSource.id}",
            error,
        )
    }

}
