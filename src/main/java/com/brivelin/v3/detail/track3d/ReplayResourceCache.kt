/*
 * Render resource cache for the replay view, sized by ReplayResourceBudget from the device memory
 * class. It owns a ReplayTileRepository over a disk cache that shares the base cache's image
 * decoder. It counts failed retrievals, plus memory hits and evictions of replay tile sources, for
 * the stats that logFrame and close write. Retrieval callbacks, logFrame and close must run on the
 * main looper, and close runs once, cancelling the scope, clearing entries and closing the decoder
 * in that order.
 */
package com.brivelin.v3.detail.track3d

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import earth.worldwind.WorldWind
import earth.worldwind.render.RenderResource
import earth.worldwind.render.RenderResourceCache
import earth.worldwind.render.image.ImageOptions
import earth.worldwind.render.image.ImageSource
import java.io.File
import kotlinx.coroutines.cancel

/**
 * The budget is computed before the base class exists, from ActivityManager.memoryClass
 * (megabytes) and largeHeap.
 */
class ReplayResourceCache(
    context: Context,
    largeHeap: Boolean = false
) : RenderResourceCache(
    context,
    ReplayResourceBudget.INSTANCE.computeBudgetBytes(
        (
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            ).memoryClass,
        largeHeap
    )
) {
    /**
     * Uses the inherited imageDecoder, so once close has closed it, the repository's decoder is
     * closed too.
     */
    val tileRepository = ReplayTileRepository(
        ReplayTileDiskCache(File(context.cacheDir, "track3d-imagery-v1")),
        imageDecoder
    )
    /**
     * Counts every failure, whether or not the source is a replay tile, and is read-only from
     * outside.
     */
    var failedRetrievals = 0
        private set
    private var memoryHits = 0L
    private var evictions = 0L
    private var lastFrameLogMillis = 0L
    private var closed = false

    init {
        // Limits retrievals to four running and four waiting.
        maxActiveRetrievals = 4
        maxQueuedRetrievals = 4
    }

    override fun retrievalFailed(source: ImageSource, throwable: Throwable?) {
        checkMainThread()
        failedRetrievals += 1
        // Replay tile failures are recorded in absentResourceList and return without reaching the base retrievalFailed; other
        // sources fall through to super.retrievalFailed.
        if (absentResourceList.markReplayTileAbsent(source)) {
            WorldWind.requestRedraw()
            Log.w(
                "Track3DImages",
                "tileRetrievalFailed type=${throwable?.javaClass?.simpleName ?: "empty"}"
            )
            return
        }
        super.retrievalFailed(source, throwable)
    }

    override fun retrievalSucceeded(source: ImageSource, options: ImageOptions?, bitmap: Bitmap) {
        checkMainThread()
        super.retrievalSucceeded(source, options, bitmap)
    }

    override fun get(key: Any): RenderResource? {
        val cachedResource = super.get(key)
        // Only hits count: a null result, or a key that is not a replay tile source, leaves
        // memoryHits unchanged.
        if (cachedResource != null && key is ImageSource && key.isReplayTileSource()) {
            memoryHits += 1
        }
        return cachedResource
    }

    override fun entryRemoved(key: Any, oldValue: RenderResource, resource: RenderResource?, evicted: Boolean) {
        // Only evictions count; removals reported with evicted false are left out.
        if (evicted && key is ImageSource && key.isReplayTileSource()) {
            evictions += 1
        }
        super.entryRemoved(key, oldValue, resource, evicted)
    }

    /** Logs the cache statistics at most once every five seconds. */
    fun logFrame() {
        checkMainThread()
        val now = SystemClock.elapsedRealtime()
        // lastFrameLogMillis starts at 0, so the first call logs once the clock reads 5000 ms or
        // later. After a log at 3000, a call at 7000 is skipped, and logging resumes from 8000.
        if (now - lastFrameLogMillis >= 5_000L) {
            lastFrameLogMillis = now
            logStats("frame")
        }
    }

    fun close() {
        checkMainThread()
        // The closed flag makes a second call return before any logging or cleanup.
        if (closed) return
        closed = true
        // Stats are logged before clear, so used still shows the capacity held at close.
        logStats("close")
        mainScope.cancel()
        clear()
        imageDecoder.close()
    }

    fun pendingCount(): Int = currentRetrievals.size + retrievalQueue.size

    fun logStats(reason: String) {
        Log.d(
            "Track3DImages",
            "$reason ${tileRepository.describeStats()} " +
                "memoryHits=$memoryHits evictions=$evictions used=$usedCapacity " +
                "capacity=$capacity pending=${pendingCount()}"
        )
    }

    /**
     * Throws IllegalStateException off the main looper; retrievalFailed, retrievalSucceeded, logFrame and close call it first.
     */
    fun checkMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper()) {
            "WorldWind resources must be accessed on the process main thread"
        }
    }
}
