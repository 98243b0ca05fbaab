// Stand-in for WorldWind Kotlin's earth.worldwind.render package core (RenderContext,
// RenderResource, Texture, Color, Renderable, AbstractRenderable; not served here). The context
// holds the per-frame values a renderer would fill in; the stand-in engine draws nothing, so
// offered drawables are only collected.
package earth.worldwind.render

import android.graphics.Bitmap
import earth.worldwind.draw.Drawable
import earth.worldwind.geom.Frustum
import earth.worldwind.geom.Vec3
import earth.worldwind.globe.Globe
import earth.worldwind.render.image.ImageOptions
import earth.worldwind.render.image.ImageSource
import kotlin.math.tan

open class RenderContext(val globe: Globe, var renderResourceCache: RenderResourceCache) {
    var verticalExaggeration = 1.0
    var densityFactor = 1f
    var elevationModelTimestamp = 0L
    val cameraPoint = Vec3()
    val frustum = Frustum()
    var fieldOfView = 45.0
    var viewportHeight = 1
    /** Size of a pixel in metres on a flat (2D) globe. */
    var pixelSize = 1.0
    val screenDrawables = mutableListOf<Pair<Drawable, Double>>()

    fun pixelSizeAtDistance(distance: Double) =
        2.0 * distance * tan(Math.toRadians(fieldOfView) / 2.0) / viewportHeight.coerceAtLeast(1)

    /** The texture cached for the image, or null while it is still being retrieved. */
    fun getTexture(imageSource: ImageSource, options: ImageOptions? = null): Texture? =
        renderResourceCache[imageSource] as Texture? ?: renderResourceCache.retrieveTexture(imageSource, options)

    fun offerScreenDrawable(drawable: Drawable, depth: Double) {
        screenDrawables += drawable to depth
    }
}

interface RenderResource {
    fun release() {}
}

/** A texture: the decoded image it would upload; its size counts against the cache. */
open class Texture(val bitmap: Bitmap) : RenderResource {
    val width get() = bitmap.width
    val height get() = bitmap.height
    val byteCount get() = bitmap.byteCount.toLong()
}

open class Color(var red: Float = 1f, var green: Float = 1f, var blue: Float = 1f, var alpha: Float = 1f) {
    fun set(red: Float, green: Float, blue: Float, alpha: Float) = apply {
        this.red = red; this.green = green; this.blue = blue; this.alpha = alpha
    }
}

interface Renderable {
    var displayName: String?
    fun render(rc: RenderContext)
}

abstract class AbstractRenderable(override var displayName: String? = null) : Renderable {
    var isEnabled = true

    override fun render(rc: RenderContext) {
        if (isEnabled) doRender(rc)
    }

    protected abstract fun doRender(rc: RenderContext)
}
