package com.brivelin.v3.detail.track3d

import android.content.Context
import earth.worldwind.WorldWindow
import earth.worldwind.render.image.ImageSource
import earth.worldwind.util.AbsentResourceList
import kotlinx.coroutines.cancel

/** Creates a window whose default resource cache is shut down and replaced by a [ReplayResourceCache]. */
fun createReplayWindow(context: Context): WorldWindow =
    WorldWindow(context).apply {
        // The window's own cache gets the same three calls as ReplayResourceCache.close before X
        // installs the replacement.
        engine.B().let { createdResourceCache ->
            createdResourceCache.B().cancel()
            createdResourceCache.c()
            createdResourceCache.y().close()
        }
        engine.X(ReplayResourceCache(context))
    }

fun ImageSource.isReplayTileSource(): Boolean =
    v() && g() is ReplayTileRepository.CachedTileFactory

/**
 * Non-replay sources return false and leave the list untouched, so the caller keeps its own
 * handling.
 */
fun AbsentResourceList<Int>.markReplayTileAbsent(source: ImageSource): Boolean {
    if (!source.isReplayTileSource()) return false
    d(source.hashCode(), false)
    return true
}
