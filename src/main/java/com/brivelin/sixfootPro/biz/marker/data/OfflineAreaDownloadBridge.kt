/*
 * Connects an offline-area download record either to a tile download session or to a contour
 * download, and keeps the live bridges in a shared map keyed by record id. open checks the record
 * against the refreshed repository and the bundle plan, builds a bridge and registers it,
 * releasing any earlier bridge with the same id. Tile callers pull work with nextTile, store
 * fetched bytes with publishTile and read them back with verifiedTile, while contour resources use
 * downloadContour instead. Most operations first call isClosed, which releases the bridge once its
 * lifetime is cancelled or its resource is pending removal.
 */
package com.brivelin.sixfootPro.biz.marker.data

import android.content.Context
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.brivelin.sixfootPro.biz.marker.MarkerFeature
import com.brivelin.sixfootPro.biz.record2.utils.MapTileHttpClient
import com.brivelin.sixfootPro.biz.record2.utils.MapTileRequestPolicy
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.BooleanSupplier
import java.util.function.IntConsumer
import kotlinx.coroutines.runBlocking

/** 离线区域下载桥与地图 / 纯矢量任务生命周期。 */
class OfflineAreaDownloadBridge private constructor(
    private val context: Context,
    private val resource: OfflineAreaResource,
    private val session: OfflineAreaBundleStore.DownloadSession?,
    private val geometry: OfflineAreaGeometry,
    private val id: Long,
) {
    private val lifetime = OfflineAreaDownloadLifetime()
    private val tileSources = session?.plan?.sources.orEmpty()
    private val contour = resource.resourceKind == OfflineAreaResourceKind.CONTOUR
    /**
     * A contour resource counts as one unit. Otherwise each source layer covers every plan tile,
     * so 100 tiles with 2 sources gives 200. A tile resource without a session fails here.
     */
    private val totalTiles =
        if (contour) 1 else requireNotNull(session).plan.tiles.size * tileSources.size
    /**
     * getAndIncrement gives each concurrent caller its own index. The counter keeps growing past
     * totalTiles.
     */
    private val nextTileIndex = AtomicInteger()

    /**
     * Cancelling the lifetime makes isClosed return true from then on. remove(id, this) only drops
     * the entry if it still maps to this bridge, so a newer bridge registered under the same id
     * stays in the map.
     */
    fun release() {
        lifetime.cancel()
        bridges.remove(id, this)
    }

    val isContour: Boolean
        get() = contour
    val totalCount: Int
        get() = totalTiles
    /**
     * Header names are copied from the built request, and a missing value becomes an empty string.
     */
    fun getRequestHeaders(tile: OfflineAreaDownloadTile): Map<String, String> {
        val request = MapTileHttpClient.buildRequest(tile.url)
        return request.headers.names().associateWith { name -> request.header(name).orEmpty() }
    }

    /**
     * Needs an internet-capable network, and also Wi-Fi when the resource is marked wifiOnly.
     */
    fun networkAllowed(): Boolean = !isClosed() && (getNetworkState(context).let {
        it.connected && (!resource.wifiOnly || it.wifi)
    })

    /**
     * Returns null once the bridge is closed or every index has been handed out.
     */
    fun nextTile(): OfflineAreaDownloadTile? {
        if (isClosed()) return null
        val session = requireNotNull(this.session)
        val done = nextTileIndex.getAndIncrement()
        if (done >= totalTiles)
            return null
        // 序号按图层分段，每个图层依次覆盖全部瓦片
        val layerIndex = done / session.plan.tiles.size
        val tileIndex = done % session.plan.tiles.size
        val tile = session.plan.tiles[tileIndex]
        return OfflineAreaDownloadTile(
            tile.x,
            tile.y,
            tile.zoom,
            layerIndex,
            tileSources[layerIndex].urls[tileIndex],
        )
    }

    /**
     * Runs inside the lifetime. It rejects non-2xx responses and content that isAcceptableImage
     * refuses, then writes through the session while holding a resource lease. The use block
     * closes the lease even when the write throws.
     */
    fun publishTile(
        tile: OfflineAreaDownloadTile,
        httpStatus: Int,
        url: String?,
        bytes: ByteArray,
    ): Unit = lifetime.runBlocking {
        if (isClosed()) error("离线资源正在删除")
        require(
            MapTileRequestPolicy.isAcceptableImage(
                httpStatus in 200..299,
                url,
                bytes,
                ::imageBounds,
            ),
        ) { "下载内容不是有效地图瓦片" }
        val lease = OfflineAreaLegacyWriteGuard.acquireResourceLease(context, resource, id)
            ?: error("离线资源已停止或正在删除")
        lease.use {
            requireNotNull(session).publishTile(
                tile.toOfflineAreaTile(),
                httpStatus,
                bytes,
                ::validImage,
                tile.stableVersion,
            )
        }
    }

    /**
     * When removal is pending, this call releases the bridge itself, so a deletion shuts the
     * bridge down at its next check.
     */
    fun isClosed(): Boolean {
        if (lifetime.isDone())
            return true
        if (!MarkerFeature.offlineAreaRepository.isRemovalPending(resource.resourceId))
            return false
        release(); return true
    }

    @Throws(InterruptedException::class)
    fun verifiedTile(tile: OfflineAreaDownloadTile): ByteArray? = runBlocking {
        if (isClosed())
            return@runBlocking null
        requireNotNull(session).verifiedTile(
            tile.toOfflineAreaTile(),
            ::validImage,
            tile.stableVersion,
        )
    }

    val completed: Boolean
        get() = lifetime.runBlocking {
            if (isClosed()) return@runBlocking false
            // A null verification result counts as not completed.
            val result = MarkerFeature.offlineAreaVerificationRepository.verify(resource, geometry)
            // isClosed is checked again because removal may start while verification is running.
            !isClosed() && result?.completed == true
        }

    /**
     * The stop callback combines closing with the caller's stop request. Progress is passed on
     * only while neither has happened. The result comes from completed, which is read after the
     * lease is closed.
     */
    fun downloadContour(
        shouldStop: BooleanSupplier,
        progress: IntConsumer,
    ): Boolean = lifetime.runBlocking {
        require(isContour)
        if (isClosed()) return@runBlocking false
        val lease = OfflineAreaLegacyWriteGuard.acquireResourceLease(context, resource, id)
            ?: return@runBlocking false
        lease.use {
            MarkerFeature.offlineAreaContourRemote.download(
                resource,
                geometry,
                ::networkAllowed,
                { isClosed() || shouldStop.asBoolean },
                { progress0 -> if (!isClosed() && !shouldStop.asBoolean) progress.accept(progress0) },
            )
        }
        return@runBlocking completed
    }

    companion object {
        /**
         * Holds at most one bridge per record id.
         */
        private val bridges = ConcurrentHashMap<Long, OfflineAreaDownloadBridge>()

        @JvmStatic
        fun removeById(id: Long) = bridges[id]?.release() ?: Unit

        @JvmStatic
        fun removeByResourceId(resourceId: String) =
            bridges.values.filter { it.resource.resourceId == resourceId }.forEach { it.release() }

        /**
         * Decodes only the dimensions. It returns null unless both width and height are positive,
         * as with undecodable bytes.
         */
        private fun imageBounds(bytes: ByteArray): Pair<Int, Int>? {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.size, options)
            return (options.outWidth to options.outHeight).takeIf {
                it.second > 0 && it.first > 0
            }
        }

        @JvmStatic
        fun isSpatialAreaRecord(record: OfflineMapRecord) =
            record.travelKey.startsWith(SPATIAL_AREA_PREFIX)

        @JvmStatic
        internal fun getNetworkState(context: Context): OfflineAreaNetworkState {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // With no active network, the capabilities are null and both flags come out false.
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
            return OfflineAreaNetworkState(
                capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true,
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true,
            )
        }

        @JvmStatic
        @Throws(InterruptedException::class)
        fun open(context: Context, record: OfflineMapRecord) = runBlocking {
            require(isSpatialAreaRecord(record))
            val resourceId = record.travelKey.removePrefix(SPATIAL_AREA_PREFIX)
                .also { require(UUID.fromString(it).toString() == it) }
            val pkg = requireNotNull(MarkerFeature.offlineAreaRepository.refresh().firstOrNull {
                it.resources.any { resource -> resource.resourceId == resourceId }
            }) { "离线区域资源已被删除" }
            val resource = pkg.resources.first { it.resourceId == resourceId }
            // The map source and the sorted, distinct zooms must match the record. For example,
            // levels [14, 12, 12] become "12,14".
            require(
                resource.mapSource.id == record.mapType &&
                    resource.levelList.distinct().sorted().joinToString(",") == record.zooms,
            )
            val session = if (resource.resourceKind != OfflineAreaResourceKind.CONTOUR) {
                val bundleStore = MarkerFeature.offlineAreaBundleStore
                // Tile resources need the bundle's legacy record id to equal the record id, and a
                // schema 2 plan whose sources, ids and levels match the resource.
                require(
                    bundleStore.legacyRecordId(resource.bundleIdentifier) == record.id,
                )
                bundleStore.openDownloadSession(resource.bundleIdentifier).also {
                    require(
                        it.plan.schemaVersion == 2 && !it.plan.sources.isNullOrEmpty() &&
                            it.plan.resourceId == resource.resourceId &&
                            it.plan.sourceId == resource.mapSource.id &&
                            it.plan.levels == resource.levelList.distinct().sorted(),
                    )
                }
            } else {
                // Contour tasks must cover exactly zooms 12 to 16 and pass the contour store's
                // task validation. They have no session.
                require(
                    !record.includeContourVectorZip && !record.isSixfootNet && record.isMap,
                )
                require(
                    resource.levelList.distinct().sorted() == (12..16).toList(),
                )
                MarkerFeature.offlineAreaContourBundleStore.validateTask(
                    resource,
                    pkg.geometry,
                    record.id,
                )
                null
            }
            OfflineAreaDownloadBridge(
                context.applicationContext,
                resource,
                session,
                pkg.geometry,
                record.id,
            ).also(::register)
        }

        /**
         * The check before insertion rejects a resource already being removed. The check after
         * catches a removal that began during insertion. put returns any previous bridge, which is
         * then released; its remove(id, this) no longer matches, so the new bridge stays
         * registered.
         */
        private fun register(bridge: OfflineAreaDownloadBridge) {
            check(!bridge.isClosed()) { "离线资源正在删除" }
            bridges.put(bridge.id, bridge)?.release()
            check(!bridge.isClosed()) { "离线资源正在删除" }
        }
        @JvmStatic
        @Throws(InterruptedException::class)
        fun remove(record: OfflineMapRecord): Unit = runBlocking {
            require(isSpatialAreaRecord(record))
            val resourceId = record.travelKey.removePrefix(SPATIAL_AREA_PREFIX)
                .also { require(UUID.fromString(it).toString() == it) }
            val pkg = requireNotNull(MarkerFeature.offlineAreaRepository.refresh().firstOrNull {
                it.resources.any { resource -> resource.resourceId == resourceId }
            }) { "离线区域任务无匹配资源，拒绝删除" }
            // The callback checks each resource against the record again before its runtime data
            // is removed.
            MarkerFeature.offlineAreaRepository.removeWithResources(
                pkg.id,
                resourceId,
            ) { resource ->
                require(
                    resource.mapSource.id == record.mapType &&
                        resource.levelList.distinct().sorted().joinToString(",") == record.zooms,
                )
                MarkerFeature.offlineAreaRuntimeRepository.removeResource(resource, record.id)
            }
        }
        /**
         * Requires both the policy check and a full decode. The decoded bitmap is recycled at
         * once, and a null decode counts as invalid.
         */
        internal fun validImage(bytes: ByteArray): Boolean =
            MapTileRequestPolicy.isValidImage(bytes, ::imageBounds) &&
                NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.size)?.recycle() != null

        /**
         * The prefix stripped from travelKey to get the resource id.
         */
        const val SPATIAL_AREA_PREFIX = "spatial-area:"
    }
}
