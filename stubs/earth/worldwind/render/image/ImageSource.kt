// Stand-in for WorldWind Kotlin's earth.worldwind.render.image package (ImageSource, ImageOptions,
// ImageConfig, ImageDecoder, ImageTile; not served here). An image source names where an image
// comes from (a bitmap factory or a URL); the decoder turns it into a Bitmap.
package earth.worldwind.render.image

import android.content.Context
import android.graphics.Bitmap
import earth.worldwind.util.Level
import earth.worldwind.util.Tile
import java.io.Closeable
import java.io.IOException

open class ImageSource protected constructor(protected val source: Any) {
    interface BitmapFactory {
        /** True when the factory may be run on the calling thread. */
        val isRunBlocking: Boolean get() = false

        suspend fun createBitmap(): Bitmap?
    }

    val isBitmapFactory get() = source is BitmapFactory
    val isUrl get() = source is String

    fun asBitmapFactory() = source as BitmapFactory
    fun asUrl() = source as String

    override fun equals(other: Any?) = other is ImageSource && source == other.source
    override fun hashCode() = source.hashCode()
    override fun toString() = "ImageSource($source)"

    companion object {
        fun fromBitmapFactory(factory: BitmapFactory) = ImageSource(factory)
        fun fromUrl(url: String) = ImageSource(url)
    }
}

enum class ImageConfig { RGBA_8888 }

open class ImageOptions(var imageConfig: ImageConfig = ImageConfig.RGBA_8888)

/**
 * Decodes image sources: factories by running them. Image servers cannot be reached from the
 * stand-in, so a URL source fails with an IOException (the caller's retrieval-failed path).
 */
open class ImageDecoder(protected val context: Context) : Closeable {
    suspend fun decodeImage(imageSource: ImageSource, imageOptions: ImageOptions?): Bitmap? = when {
        imageSource.isBitmapFactory -> imageSource.asBitmapFactory().createBitmap()
        imageSource.isUrl -> throw IOException("image server not reachable: ${imageSource.asUrl()}")
        else -> null
    }

    override fun close() {}
}

open class ImageTile(sector: earth.worldwind.geom.Sector, level: Level, row: Int, column: Int) :
    Tile(sector, level, row, column) {
    var imageSource: ImageSource? = null
}
