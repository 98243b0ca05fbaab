// Stand-in for WorldWind Kotlin's earth.worldwind.render.RenderResourceCache (not served here): an
// LRU cache of render resources that retrieves images off the main thread and keeps them as
// textures, remembering images that failed.
package earth.worldwind.render

import android.content.Context
import android.graphics.Bitmap
import earth.worldwind.WorldWind
import earth.worldwind.render.image.ImageDecoder
import earth.worldwind.render.image.ImageOptions
import earth.worldwind.render.image.ImageSource
import earth.worldwind.util.AbsentResourceList
import earth.worldwind.util.LruMemoryCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class RenderResourceCache(
    context: Context,
    capacity: Long,
    lowWater: Long = (capacity * 0.75).toLong()
) : LruMemoryCache<Any, RenderResource>(capacity, lowWater) {
    val mainScope: CoroutineScope = MainScope()
    val imageDecoder = ImageDecoder(context)
    val absentResourceList = AbsentResourceList<Int>(3, 60_000L)
    /** Images being retrieved now. */
    val currentRetrievals = mutableSetOf<ImageSource>()
    /** Images waiting for a free retrieval slot. */
    val retrievalQueue = ArrayDeque<Pair<ImageSource, ImageOptions?>>()
    var maxActiveRetrievals = 8
    var maxQueuedRetrievals = 16

    /** Starts (or queues) the retrieval of an image; the texture appears in the cache when done. */
    open fun retrieveTexture(imageSource: ImageSource, options: ImageOptions?): Texture? {
        val id = imageSource.hashCode()
        if (absentResourceList.isResourceAbsent(id) || imageSource in currentRetrievals) return null
        if (currentRetrievals.size >= maxActiveRetrievals) {
            if (retrievalQueue.none { it.first == imageSource } && retrievalQueue.size < maxQueuedRetrievals) {
                retrievalQueue.addLast(imageSource to options)
            }
            return null
        }
        currentRetrievals += imageSource
        mainScope.launch {
            try {
                val bitmap = withContext(Dispatchers.IO) { imageDecoder.decodeImage(imageSource, options) }
                if (bitmap != null) retrievalSucceeded(imageSource, options, bitmap) else retrievalFailed(imageSource, null)
            } catch (e: Exception) {
                retrievalFailed(imageSource, e)
            } finally {
                currentRetrievals -= imageSource
                retrievalQueue.removeFirstOrNull()?.let { (source, opts) -> retrieveTexture(source, opts) }
            }
        }
        return null
    }

    protected open fun retrievalSucceeded(source: ImageSource, options: ImageOptions?, bitmap: Bitmap) {
        val texture = Texture(bitmap)
        put(source, texture, texture.byteCount)
        absentResourceList.unmarkResourceAbsent(source.hashCode())
        WorldWind.requestRedraw()
    }

    protected open fun retrievalFailed(source: ImageSource, ex: Throwable?) {
        absentResourceList.markResourceAbsent(source.hashCode())
    }

    override fun clear() {
        retrievalQueue.clear()
        currentRetrievals.clear()
        absentResourceList.clear()
        super.clear()
    }

    override fun entryRemoved(key: Any, oldValue: RenderResource, newValue: RenderResource?, evicted: Boolean) {
        // Releases the resource at once, on whichever thread removed it. The library's cache
        // instead queues removed resources and releases them later during drawing, when a GL
        // context is current.
        oldValue.release()
    }
}
