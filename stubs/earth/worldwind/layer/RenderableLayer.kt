// Stand-in for WorldWind Kotlin's earth.worldwind.layer package (Layer, AbstractLayer,
// RenderableLayer, LayerList; not served here): layers and their renderables as lists.
package earth.worldwind.layer

import earth.worldwind.render.RenderContext
import earth.worldwind.render.Renderable

interface Layer {
    var displayName: String?
    var isEnabled: Boolean
    fun render(rc: RenderContext)
}

abstract class AbstractLayer(override var displayName: String?) : Layer {
    override var isEnabled = true

    /**
     * Draws whenever enabled, unlike WorldWind's AbstractLayer, which also skips drawing in pick
     * mode when picking is off and outside its active altitudes.
     */
    override fun render(rc: RenderContext) {
        if (isEnabled) doRender(rc)
    }

    protected abstract fun doRender(rc: RenderContext)
}

open class RenderableLayer(displayName: String? = null) : AbstractLayer(displayName), Iterable<Renderable> {
    protected val renderables = mutableListOf<Renderable>()

    fun addRenderable(renderable: Renderable) {
        renderables += renderable
    }

    override fun iterator() = renderables.iterator()

    override fun doRender(rc: RenderContext) {
        renderables.forEach { it.render(rc) }
    }
}

open class LayerList : Iterable<Layer> {
    protected val layers = mutableListOf<Layer>()

    fun addLayer(layer: Layer) {
        layers += layer
    }

    override fun iterator() = layers.iterator()
}
