/*
 * Forwards each ReplayRenderTarget property except density to the wrapped WorldWindow view;
 * density is held here and starts at the view's display density. Context, engine, window and size
 * are read on every access rather than cached, so they always reflect the view's current state.
 */
package com.brivelin.v3.detail.track3d

import android.content.Context
import earth.worldwind.WorldWind
import earth.worldwind.WorldWindow

/** Replay render target backed by a preview WorldWindow. */
internal class PreviewRenderTarget(private val preview: WorldWindow) : ReplayRenderTarget {
    override val context: Context get() = preview.context
    override val worldWind: WorldWind get() = preview.engine
    override val worldWindow get() = preview
    override val width get() = preview.width
    override val height get() = preview.height
    override var density: Float = preview.resources.displayMetrics.density

    override fun invalidate() {
        preview.requestRedraw()
    }
}
