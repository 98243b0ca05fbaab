// Stand-in for WorldWind Kotlin's earth.worldwind.draw.Drawable and DrawableScreenTexture (not
// served here): a textured screen rectangle as values (program, texture, colour, transform).
package earth.worldwind.draw

import earth.worldwind.geom.Matrix4
import earth.worldwind.render.Color
import earth.worldwind.render.Texture
import earth.worldwind.render.program.BasicShaderProgram
import earth.worldwind.util.SynchronizedPool

/**
 * The library's Drawable also declares a draw method; this one has only recycle.
 */
interface Drawable {
    fun recycle()
}

open class DrawableScreenTexture : Drawable {
    val unitSquareTransform = Matrix4()
    val color = Color()
    var opacity = 1f
    var enableDepthTest = true
    var program: BasicShaderProgram? = null
    var texture: Texture? = null
    private var pool: SynchronizedPool<DrawableScreenTexture>? = null

    override fun recycle() {
        program = null
        texture = null
        pool?.release(this)
        pool = null
    }

    companion object {
        fun obtain(pool: SynchronizedPool<DrawableScreenTexture>): DrawableScreenTexture =
            (pool.acquire() ?: DrawableScreenTexture()).also { it.pool = pool }
    }
}
