// Stand-in for WorldWind Kotlin's earth.worldwind.render.image package (ImageSource, ImageOptions,
// ImageConfig, ImageDecoder, ImageTile; not served here). An image source names where an image
// comes from (a bitmap, a bitmap factory or a URL); the decoder turns it into a Bitmap.
package earth.worldwind.render.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory as AndroidBitmapFactory
import earth.worldwind.util.Level
import earth.worldwind.util.Tile
import java.io.Closeable
import java.net.HttpURLConnection
import java.net.URL

open class ImageSource protected constructor(protected val source: Any) {
    interface BitmapFactory {
        /** True when the factory may be run on the calling thread. */
        val isRunBlocking: Boolean get() = false

        suspend fun createBitmap(): Bitmap?
    }

    val isBitmap get() = source is Bitmap
    val isBitmapFactory get() = source is BitmapFactory
    val isUrl get() = source is String

    fun asBitmap() = source as Bitmap
    fun asBitmapFactory() = source as BitmapFactory
    fun asUrl() = source as String

    override fun equals(other: Any?) = other is ImageSource && source == other.source
    override fun hashCode() = source.hashCode()
    override fun toString() = "ImageSource($source)"

    companion object {
        fun fromBitmap(bitmap: Bitmap) = ImageSource(bitmap)
        fun fromBitmapFactory(factory: BitmapFactory) = ImageSource(factory)
        fun fromUrl(url: String) = ImageSource(url)
    }
}

enum class ImageConfig { RGBA_8888, RGB_565 }

open class ImageOptions(var imageConfig: ImageConfig = ImageConfig.RGBA_8888)

/** Decodes image sources: bitmaps as they are, factories by running them, URLs over HTTP. */
open class ImageDecoder(protected val context: Context) : Closeable {
    suspend fun decodeImage(imageSource: ImageSource, imageOptions: ImageOptions?): Bitmap? {
        val options = AndroidBitmapFactory.Options().apply {
            inScaled = false
            inPreferredConfig = if (imageOptions?.imageConfig == ImageConfig.RGB_565) {
                Bitmap.Config.RGB_565
            } else {
                Bitmap.Config.ARGB_8888
            }
        }
        return when {
            imageSource.isBitmap -> imageSource.asBitmap()
            imageSource.isBitmapFactory -> imageSource.asBitmapFactory().createBitmap()
            imageSource.isUrl -> {
                val connection = URL(imageSource.asUrl()).openConnection() as HttpURLConnection
                try {
                    connection.connectTimeout = 3_000
                    connection.readTimeout = 30_000
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        null
                    } else {
                        connection.inputStream.use { AndroidBitmapFactory.decodeStream(it, null, options) }
                    }
                } finally {
                    connection.disconnect()
                }
            }
            else -> null
        }
    }

    override fun close() {}
}

open class ImageTile(sector: earth.worldwind.geom.Sector, level: Level, row: Int, column: Int) :
    Tile(sector, level, row, column) {
    var imageSource: ImageSource? = null
}
