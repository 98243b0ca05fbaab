package com.brivelin.v3.detail.track3d

import android.content.Context
import earth.worldwind.WorldWind
import earth.worldwind.WorldWindow
import earth.worldwind.render.image.ImageSource
import earth.worldwind.util.AbsentResourceList
import kotlinx.coroutines.cancel

/** Creates a window whose default resource cache is shut down and replaced by a [ReplayResourceCache]. */
fun createReplayWindow(context: Context): WorldWindow =
    WorldWindow(context).apply {
        // The window's own cache gets the same three calls as ReplayResourceCache.close before it
        // installs the replacement.
        engine.renderResourceCache.let { createdResourceCache ->
            createdResourceCache.mainScope.cancel()
            createdResourceCache.clear()
            createdResourceCache.imageDecoder.close()
        }
        engine.renderResourceCache = ReplayResourceCache(context)
    }

fun ImageSource.isReplayTileSource(): Boolean =
    isBitmapFactory && asBitmapFactory() is ReplayTileRepository.CachedTileFactory

/**
 * Non-replay sources return false and leave the list untouched, so the caller keeps its own
 * handling.
 */
fun AbsentResourceList<Int>.markReplayTileAbsent(source: ImageSource): Boolean {
    if (!source.isReplayTileSource()) return false
    markResourceAbsent(source.hashCode(), false)
    return true
}

/**
 * Where a replay scene draws: the live preview window or the video export surface. [scale] sizes
 * the scene's overlays (1 unless the target says otherwise); [worldWindow] is the on-screen window
 * when there is one.
 */
interface ReplayRenderTarget {
    val context: Context
    val worldWind: WorldWind
    val worldWindow: WorldWindow? get() = null
    val width: Int
    val height: Int
    var density: Float
    val scale: Float get() = 1f
    fun invalidate()
}
