/*
 * Turns a tile request into an image source whose bitmap is produced lazily by loadTile, which
 * tries cached PNG bytes and then a URL decode through the injected ImageDecoder. Freshly decoded
 * tiles that pass the size check are re-encoded as PNG and stored under the same key. Each outcome
 * bumps one of the shared atomic counters, which describeStats reports. Disk failures go through
 * runGuarded, so they count as errors and never abort a load.
 */
package com.brivelin.v3.detail.track3d

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import earth.worldwind.render.image.ImageConfig
import earth.worldwind.render.image.ImageDecoder
import earth.worldwind.render.image.ImageOptions
import earth.worldwind.render.image.ImageSource

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * Loads replay tiles from the disk cache first and falls back to decoding the URL. Only square
 * 256 or 512 pixel bitmaps are used and written back to disk.
 */
class ReplayTileRepository(
    private val diskCache: ReplayTileDiskCache,
    private val decoder: ImageDecoder
) {
    /**
     * Atomic because loads run concurrently on Dispatchers.Default; describeStats reads each
     * counter separately, so the totals are not one consistent snapshot.
     */
    private val diskHits = AtomicLong()
    private val diskMisses = AtomicLong()
    private val networkStarts = AtomicLong()
    private val networkSucceeded = AtomicLong()
    private val writes = AtomicLong()
    private val diskErrors = AtomicLong()

    fun createImageSource(sourceId: String, url: String, size: Int): ImageSource {
        val key = ReplayTileDiskCache.tileKey(sourceId, url, size)
        // The same sourceId, url and size give equal factories, since CachedTileFactory compares
        // only the key.
        return ImageSource.fromBitmapFactory(CachedTileFactory(key) { loadTile(key, url) })
    }

    fun describeStats(): String =
        "diskHits=${diskHits.get()} diskMisses=${diskMisses.get()} networkStarts=${networkStarts.get()} " +
            "networkSucceeded=${networkSucceeded.get()} writes=${writes.get()} diskErrors=${diskErrors.get()}"

    private suspend fun loadTile(key: String, url: String): Bitmap? = withContext(Dispatchers.Default) {
        ensureActive()

        // A cache miss and a guarded disk error both yield null here and fall through to the URL
        // path.
        runGuarded { diskCache.get(key) }?.let { png ->
            decode(png)?.let {
                diskHits.incrementAndGet()
                return@withContext it
            }
            // Cached bytes that no longer decode to a usable tile are dropped.
            runGuarded { diskCache.remove(key) }
        }
        // Also counted when cached bytes existed but were rejected by decode.
        diskMisses.incrementAndGet()

        ensureActive()
        networkStarts.incrementAndGet()
        val bitmap = decoder.decodeImage(
            ImageSource.fromUrl(url),
            ImageOptions(ImageConfig.RGBA_8888)
        ) ?: return@withContext null

        // For example, 512x256 or 1024x1024 is rejected, and its pixels are freed because it is
        // never returned.
        if (bitmap.width != bitmap.height || bitmap.width !in setOf(256, 512)) {
            bitmap.recycle()
            return@withContext null
        }
        networkSucceeded.incrementAndGet()
        try {
            ensureActive()
            val buffer = ByteArrayOutputStream()
            // If PNG compression fails, the tile is still returned, only not cached.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer)) {
                // A null (disk error) and false are both treated as not written.
                val saved = runGuarded { diskCache.put(key, buffer.toByteArray()) } == true
                if (saved) writes.incrementAndGet()
            }
            bitmap
        } catch (e: Throwable) {
            // The bitmap is not handed out when caching fails or the coroutine is cancelled.
            bitmap.recycle()
            throw e
        }
    }

    /**
     * Only IOException and SecurityException are absorbed; anything else, including cancellation,
     * propagates.
     */
    private inline fun <T> runGuarded(block: () -> T): T? =
        try {
            block()
        } catch (e: IOException) {
            diskErrors.incrementAndGet(); null
        } catch (e: SecurityException) {
            diskErrors.incrementAndGet(); null
        }

    private fun decode(bytes: ByteArray): Bitmap? {
        // This reads only the header; unreadable bytes leave outWidth at -1, which the size check
        // rejects.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        if (bounds.outWidth != bounds.outHeight || bounds.outWidth !in setOf(256, 512)) return null
        return BitmapFactory.decodeByteArray(
            bytes, 0, bytes.size,
            BitmapFactory.Options().apply {
                inScaled = false
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
        )
    }

    class CachedTileFactory(
        private val key: String,
        private val load: suspend () -> Bitmap?
    ) : ImageSource.BitmapFactory {
        override suspend fun createBitmap() = load()
        override fun equals(other: Any?) = other is CachedTileFactory && key == other.key
        override fun hashCode() = key.hashCode()
        override fun toString() = "ReplayTile:${key.take(12)}"
    }
}
