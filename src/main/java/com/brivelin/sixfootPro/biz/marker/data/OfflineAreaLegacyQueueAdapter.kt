/*
 * Links offline area resources (base maps, map overlays and contours) to records in the offline
 * map download queue, keyed by a travel key built from the resource id. enqueuePaused and
 * enqueueContourPaused prepare the local bundle, reuse or create a queue record, then bind the
 * record id to the bundle. record, resume and retry find the record through that binding, while
 * remove finds it through the travel key. All work runs on Dispatchers.IO, and enqueue, remove and
 * retry take one shared mutex so that bundle state and queue records change together.
 */
package com.brivelin.sixfootPro.biz.marker.data

import android.content.Context
import com.google.gson.Gson
import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceV2
import com.brivelin.sixfootPro.map.amap.TileSourceFactory
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import com.brivelin.v2.biz.offline.OfflineDownloadTaskDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import net.grandcentrix.tray.AppPreferences

internal class OfflineAreaLegacyQueueAdapter(
    private val context: Context,
    private val bundles: OfflineAreaBundleStore,
    private val contours: OfflineAreaContourBundleStore,
) {
    /**
     * Kotlin's Mutex is not reentrant, so the methods holding it (retry included) call only record
     * and resume, which never lock it.
     */
    private val mutex = Mutex()

    /**
     * Each check failure throws IllegalArgumentException before any bundle is prepared. If the
     * bundle is already bound, its record is returned as is; if not, a record with the same travel
     * key is reused or a new paused one is enqueued, and either one is then bound.
     */
    suspend fun enqueuePaused(
        pkg: OfflineAreaPackage,
        resource: OfflineAreaResource,
        source: MapSourceV2,
        sourceToGcj02: (OfflineAreaPoint) -> OfflineAreaPoint,
    ): OfflineMapRecord = withContext(Dispatchers.IO) {
        mutex.withLock {
            require(resource in pkg.resources)
            require(resource.resourceKind == OfflineAreaResourceKind.BASE_MAP || resource.resourceKind == OfflineAreaResourceKind.MAP_OVERLAY)
            require(source.toMapSource().id == resource.mapSource.id)
            val sources = TileSourceFactory.getSource(context, source)
            if (sources.isEmpty()) throw IllegalArgumentException("此图源没有可下载瓦片")
            val sourceJson = Gson().toJson(source)
            val preferences = AppPreferences(context.applicationContext)
            // The source JSON and the language preference (default "en") go into every source key,
            // so changing either gives the tiles new keys.
            val extra = sourceJson + ":" + preferences.getString("pref_googlelanguagecode", "en")
            val travelKey = buildTravelKey(resource)
            // Queue records store zooms as a normalised string, for example [14,12,13,12] becomes
            // "12,13,14". The identity checks below compare these strings exactly.
            val zooms = resource.levelList.distinct().sorted().joinToString(",")
            // There is one input per tile source, and the list index goes into the key, so two
            // sources built by the same generator class still get different keys.
            val inputs = sources.mapIndexed { index, pair ->
                val generator = pair.first
                val sourceKey = OfflineAreaSourceIdentity.composeKey(index, generator.javaClass.name, extra)
                OfflineAreaTileSourceInput(pair.second, sourceKey) { tile ->
                    generator.Get(tile.x, tile.y, tile.zoom)
                }
            }
            bundles.prepare(resource, pkg.geometry, sourceToGcj02, inputs)
            val legacyId = bundles.legacyRecordId(resource.bundleIdentifier)
            val manager = OfflineMapManagerUtils.getInstance()
            // A record already bound to the bundle is returned without binding it again
            if (legacyId != null) {
                val record = requireNotNull(manager.fetchOneRecord(legacyId))
                // A bound record whose key, map type or zooms no longer match throws instead of
                // being returned.
                require(
                    record.travelKey == travelKey &&
                    record.mapType == resource.mapSource.id &&
                    record.zooms == zooms
                )
                return@withLock record
            }
            val existing = manager.findLatestRecordByTravelKey(travelKey)
            val record = if (existing != null) {
                require(
                    existing.travelKey == travelKey &&
                    existing.mapType == resource.mapSource.id &&
                    existing.zooms == zooms
                )
                existing
            } else {
                // The bounding box is taken over every vertex of every polygon after conversion to
                // GCJ-02. An empty geometry makes minOf throw NoSuchElementException.
                val gcj = pkg.geometry.polygons.flatten().flatten().map(sourceToGcj02)
                val minX = gcj.minOf { it.longitude }
                val maxX = gcj.maxOf { it.longitude }
                val minY = gcj.minOf { it.latitude }
                val maxY = gcj.maxOf { it.latitude }
                // The bounds are passed as maxY, minX, minY, maxX, followed by the centre. For
                // example, latitudes 30.0 and 31.0 give a centre latitude of 30.5.
                val enqueue = OfflineDownloadTaskDispatcher.enqueue(
                    OfflineDownloadTaskDispatcher.EnqueueRequest(
                        pkg.name,
                        // The package has no separate display name: the legacy record\'s place shows its name.
                        pkg.name,
                        travelKey,
                        zooms,
                        maxY,
                        minX,
                        minY,
                        maxX,
                        (maxY + minY) / 2.0,
                        (minX + maxX) / 2.0,
                        false,
                        true,
                        0,
                        resource.mapSource.id,
                        false,
                        false,
                        false,
                        null,
                        null,
                        null,
                        null,
                        true
                    )
                )
                // A newly created task has to stay paused
                check(!enqueue.shouldStartImmediately && enqueue.record.paused)
                enqueue.record
            }
            bundles.bindLegacyRecord(resource.bundleIdentifier, record.id)
            record
        }
    }

    /**
     * Contour resources must cover exactly zoom levels 12 to 16; duplicates are allowed, so
     * [12,13,14,15,16,16] passes and [12,13,14,15] fails. Unlike enqueuePaused, the identity check
     * here also applies to a record already bound to the contour, and a new task is not checked
     * for being paused.
     */
    suspend fun enqueueContourPaused(
        pkg: OfflineAreaPackage,
        resource: OfflineAreaResource,
    ): OfflineMapRecord = withContext(Dispatchers.IO) {
        mutex.withLock {
            require(resource in pkg.resources && resource.resourceKind == OfflineAreaResourceKind.CONTOUR)
            require(resource.levelList.distinct().sorted() == (12..16).toList())
            contours.prepare(resource, pkg.geometry)
            val travelKey = buildTravelKey(resource)
            val manager = OfflineMapManagerUtils.getInstance()
            val legacyId = contours.legacyRecordId(resource)
            val zooms = resource.levelList.distinct().sorted().joinToString(",")
            val existing = if (legacyId != null) {
                requireNotNull(manager.fetchOneRecord(legacyId))
            } else {
                manager.findLatestRecordByTravelKey(travelKey)
            }
            val record = if (existing != null) {
                require(
                    existing.travelKey == travelKey &&
                        existing.mapType == resource.mapSource.id &&
                        existing.zooms == zooms
                )
                existing
            } else {
                // The contour bounds come from the geometry's bounds array, not from its polygons,
                // and throw if that array is null. Indices 3, 0, 1, 2 fill the same slots that
                // maxY, minX, minY, maxX fill in enqueuePaused.
                val bounds = requireNotNull(pkg.geometry.bounds)
                OfflineDownloadTaskDispatcher.enqueue(
                    OfflineDownloadTaskDispatcher.EnqueueRequest(
                        pkg.name,
                        // The package has no separate display name: the legacy record\'s place shows its name.
                        pkg.name,
                        travelKey,
                        zooms,
                        bounds[3].toDouble(),
                        bounds[0].toDouble(),
                        bounds[1].toDouble(),
                        bounds[2].toDouble(),
                        (bounds[1] + bounds[3]).toDouble() / 2,
                        (bounds[0] + bounds[2]).toDouble() / 2,
                        false,
                        true,
                        0,
                        resource.mapSource.id,
                        false,
                        false,
                        false,
                        null,
                        null,
                        null,
                        null,
                        true
                    )
                ).record
            }
            contours.bindLegacyRecord(resource, record.id)
            record
        }
    }

    /**
     * This returns null when the resource has no bound id or the queue no longer has that record.
     * A record with a mismatched travel key or map type throws. Zooms are not compared here.
     */
    suspend fun record(resource: OfflineAreaResource): OfflineMapRecord? = withContext(Dispatchers.IO) {
        val legacyId = (if (resource.resourceKind == OfflineAreaResourceKind.CONTOUR) {
            contours.legacyRecordId(resource)
        } else {
            bundles.legacyRecordId(resource.bundleIdentifier)
        }) ?: return@withContext null
        val record = OfflineMapManagerUtils.getInstance().fetchOneRecord(legacyId)
            ?: return@withContext null
        require(
            record.travelKey == buildTravelKey(resource) &&
            record.mapType == resource.mapSource.id
        )
        record
    }

    /**
     * This finds the record by travel key, not by the bound id. When expectedLegacyTaskId is
     * given, a missing record or one with another id aborts the call before anything changes.
     */
    suspend fun remove(
        resource: OfflineAreaResource,
        expectedLegacyTaskId: Long? = null,
        contourGeometry: OfflineAreaGeometry? = null,
        deleteFiles: Boolean = false,
    ) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                val manager = OfflineMapManagerUtils.getInstance()
                val travelKey = buildTravelKey(resource)
                val record = manager.findLatestRecordByTravelKey(travelKey)
                if (expectedLegacyTaskId != null && record?.id != expectedLegacyTaskId) {
                    throw IllegalArgumentException("离线任务已变化，拒绝删除")
                }
                if (record != null) {
                    // The id has to fit in an Int because pauseItem and deleteItem take Int ids.
                    require(
                        record.id in 1L..Int.MAX_VALUE.toLong() &&
                        record.travelKey == travelKey &&
                        record.mapType == resource.mapSource.id &&
                        record.zooms == resource.levelList.distinct().sorted().joinToString(",")
                    ) { "离线任务身份不匹配，拒绝删除" }
                    // The running record is read before pausing, so the comparison below still
                    // sees whether this task was the one downloading.
                    val current = manager.findCurrentRunningRecord()
                    manager.pauseItem(record.id.toInt(), true)
                    OfflineAreaDownloadBridge.removeById(record.id)
                    if (current?.id == record.id) {
                        OfflineDownloadTaskDispatcher.stopCurrentDownload(context)
                    }
                }
                // With no record, the lease is null, and use on a null Closeable just runs the
                // block.
                val lease = record?.let { OfflineAreaLegacyWriteGuard.openLease(context, it.id) }
                lease.use {
                    if (resource.resourceKind == OfflineAreaResourceKind.CONTOUR) {
                        // Contour removal needs the caller's geometry; a null one throws
                        // IllegalArgumentException at this point.
                        contours.remove(
                            resource,
                            requireNotNull(contourGeometry),
                            record?.id,
                            deleteFiles
                        )
                    } else {
                        bundles.removeOwnedBundle(resource, record?.id, deleteFiles)
                    }
                    // Once the bundle or contour files are removed, the queue record is deleted
                    // even if the caller's coroutine is cancelled, so no record is left pointing
                    // at removed data.
                    withContext(NonCancellable) {
                        if (record != null) {
                            manager.deleteItem(record.id.toInt())
                        }
                    }
                }
            }
        }
    }

    /**
     * This takes no mutex, so retry can call it while holding the lock. A finished record
     * (percentage 100 or more) returns false without any change. Otherwise the result is whatever
     * resumeRecord returns.
     */
    suspend fun resume(resource: OfflineAreaResource, state: OfflineAreaNetworkState): Boolean = withContext(Dispatchers.IO) {
        val record = requireNotNull(record(resource))
        if (record.percentage >= 100) return@withContext false
        // For example, a wifi-only resource on a connected cellular network is not allowed. Its
        // record is paused with the reason "network_lost" and false is returned.
        val allowed = state.connected && (!resource.wifiOnly || state.wifi)
        if (allowed) {
            OfflineDownloadTaskDispatcher.resumeRecord(context, record)
        } else {
            require(record.id in 1L..Int.MAX_VALUE.toLong())
            OfflineMapManagerUtils.getInstance().pauseItem(record.id.toInt(), true, "network_lost")
            false
        }
    }

    /**
     * Retry refuses a record that is currently downloading. Otherwise it detaches the record from
     * the bridge, rewrites the contour store for contour resources, resets progress to 0, clears
     * the error, and then resumes under the same network rules as resume.
     */
    suspend fun retry(
        pkg: OfflineAreaPackage,
        resource: OfflineAreaResource,
        state: OfflineAreaNetworkState,
    ): Boolean = withContext(Dispatchers.IO) {
        mutex.withLock {
            val record = requireNotNull(record(resource))
            require(
                resource in pkg.resources &&
                record.zooms == resource.levelList.distinct().sorted().joinToString(",")
            )
            val manager = OfflineMapManagerUtils.getInstance()
            val current = manager.findCurrentRunningRecord()
            // This throws IllegalArgumentException, so the running task keeps its progress.
            if (current?.id == record.id) {
                throw IllegalArgumentException("该资源仍在下载")
            }
            OfflineAreaDownloadBridge.removeById(record.id)
            if (resource.resourceKind == OfflineAreaResourceKind.CONTOUR) {
                contours.store(resource, pkg.geometry, record.id)
            }
            manager.updatePercent(0, record.id)
            manager.updateError(record.id, "", true)
            resume(resource, state)
        }
    }

    companion object {
        /**
         * The key depends only on resourceId. Every lookup by travel key therefore finds the
         * latest queue record for that resource, whatever its source or zooms, which is why
         * callers compare map type and zooms afterwards.
         */
        fun buildTravelKey(resource: OfflineAreaResource): String =
            "spatial-area:${resource.resourceId}"
    }
}
