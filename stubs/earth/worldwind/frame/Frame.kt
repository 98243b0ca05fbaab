// Stand-in for WorldWind Kotlin's earth.worldwind.frame.Frame (not served here): one frame's
// drawables, recycled after drawing.
package earth.worldwind.frame

import earth.worldwind.draw.Drawable

open class Frame {
    val drawables = mutableListOf<Drawable>()

    fun recycle() {
        drawables.forEach { it.recycle() }
        drawables.clear()
    }
}
