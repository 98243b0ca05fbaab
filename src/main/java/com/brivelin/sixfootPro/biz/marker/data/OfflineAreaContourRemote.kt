/*
 * Streams the contour bundle for one offline area from the GIS download endpoint into a uniquely
 * named zip in the cache directory, then passes that file to the bundle store and returns the
 * store's receipt. download checks the resource, geometry and cache directory first. It then
 * builds a bounded query URL and copies the response in 64 KiB chunks under a three-minute
 * timeout, checking size and completeness. Between chunks it rechecks coroutine cancellation and
 * the caller's stop and network callbacks, and reports progress from 1 to 95, then 96 before
 * publishing. The finally block removes the staging file whatever the outcome.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.sixfoot.network.SixfootNetworkBridge
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Downloads the contour bundle for an offline area into the cache directory,
 * checks its size and completeness, and publishes it through the bundle store.
 */
internal class OfflineAreaContourRemote(
    private val cache: File,
    private val store: OfflineAreaContourBundleStore,
    private val api: OfflineAreaContourEstimateApi =
        SixfootNetworkBridge.clientFactory.createService(OfflineAreaContourEstimateApi::class.java, useRxJava = false),
    private val endpoint: () -> String = { SixfootNetworkBridge.buildGisUrl("/contour/tiles/download") },
) {
    suspend fun download(
        resource: OfflineAreaResource,
        geometry: OfflineAreaGeometry,
        isNetworkAvailable: () -> Boolean,
        isStopped: () -> Boolean,
        onProgress: (Int) -> Unit,
    ): OfflineContourBundleReceipt = withContext(Dispatchers.IO) {
        // Only a contour resource whose levels, after removing duplicates, are exactly 12 through
        // 16 is accepted: [16,12,13,14,15,12] passes and [12,13,14,15] fails.
        require(
            resource.resourceKind == OfflineAreaResourceKind.CONTOUR &&
                resource.levelList.distinct().sorted() == (12..16).toList()
        )
        require(geometry.validate() == null)
        verifyDownloadState(isNetworkAvailable, isStopped)
        // Rejects a cache path reached through a symbolic link or given in non-canonical form
        // before anything is written into it.
        require(
            cache.absoluteFile == cache.canonicalFile &&
                !Files.isSymbolicLink(cache.toPath())
        )
        check(cache.isDirectory || cache.mkdirs())
        // The random UUID keeps concurrent attempts for the same resource from sharing one staging
        // file.
        val staging = File(cache, "SF-contour-${resource.resourceId}-${UUID.randomUUID()}.zip")
        try {
            // A timeout makes this return null, which the elvis below turns into an error; the
            // finally block still runs.
            withTimeoutOrNull(180_000) {
                val bounds = requireNotNull(geometry.bounds)
                val url = endpoint().toHttpUrl().newBuilder()
                    .addQueryParameter("min_lon", bounds[0].toString())
                    .addQueryParameter("min_lat", bounds[1].toString())
                    .addQueryParameter("max_lon", bounds[2].toString())
                    .addQueryParameter("max_lat", bounds[3].toString())
                    .addQueryParameter(
                        "zoom_levels",
                        resource.levelList.distinct().sorted().joinToString(","),
                    )
                    .build()
                val response = api.downloadContour(url.toString())
                if (!response.isSuccessful) {
                    response.body()?.close()
                    response.errorBody()?.close()
                    error("等高线下载服务返回 HTTP ${response.code()}")
                }
                val body = response.body() ?: throw IllegalArgumentException("等高线下载内容为空")
                body.use { pack ->
                    val expectedBytes = pack.contentLength()
                    if (expectedBytes > MAX_BUNDLE_BYTES) {
                        throw IllegalArgumentException("等高线下载包超过容量限制")
                    }
                    pack.byteStream().use { input ->
                        FileOutputStream(staging).use { output ->
                            val buffer = ByteArray(65_536)
                            var total = 0L
                            var lastDisplayed = 0
                            while (true) {
                                currentCoroutineContext().ensureActive()
                                verifyDownloadState(isNetworkAvailable, isStopped)
                                val read = input.read(buffer)
                                if (read < 0) break
                                total += read.toLong()
                                if (total > MAX_BUNDLE_BYTES) {
                                    throw IllegalArgumentException("等高线下载包超过容量限制")
                                }
                                output.write(buffer, 0, read)
                                // Scales progress to 95 of the declared length, so 500 of 1,000
                                // bytes gives 47; an unknown or zero length keeps it at 1.
                                val progress = if (expectedBytes > 0) {
                                    (95L * total / expectedBytes)
                                        .toInt()
                                        .coerceIn(1, 95)
                                } else {
                                    1
                                }
                                if (progress != lastDisplayed) {
                                    onProgress(progress)
                                    lastDisplayed = progress
                                }
                            }
                            // Read as total <= 0 || (expectedBytes >= 0 && total !=
                            // expectedBytes): an empty body always fails, and a length mismatch
                            // fails only when the server declared a length.
                            if (total <= 0L || expectedBytes >= 0L && total != expectedBytes) {
                                throw IllegalArgumentException("等高线下载包不完整")
                            }
                            // Forces the written bytes to disk before the store is given the file.
                            output.fd.sync()
                        }
                    }
                }
                verifyDownloadState(isNetworkAvailable, isStopped)
                onProgress(96)
                store.publish(
                    resource = resource,
                    geometry = geometry,
                    statusCode = response.code(),
                    channelZip = staging,
                )
            } ?: error("等高线下载超时")
        } finally {
            // Runs on success, failure and timeout alike; delete returning false is accepted only
            // when the file is already gone.
            require(!Files.isSymbolicLink(staging.toPath()))
            check(staging.delete() || !staging.exists()) { "临时等高线下载文件清理失败" }
        }
    }

    // Stop is checked before network, so a stopped download is reported as cancellation even while
    // offline.
    private fun verifyDownloadState(isNetworkAvailable: () -> Boolean, isStopped: () -> Boolean) {
        if (isStopped()) throw CancellationException("offline_download_stopped")
        if (!isNetworkAvailable()) throw OfflineAreaNetworkPaused()
    }

    companion object {
        /**
         * 512 MiB, or 536,870,912 bytes, checked against both the declared length and the running
         * total.
         */
        const val MAX_BUNDLE_BYTES: Long = 512L * 1024L * 1024L
    }
}
