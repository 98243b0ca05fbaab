/*
 * Frees export resources by recycling the frame, disposing the scene and closing the resource
 * cache.
 */
package com.brivelin.v3.detail.track3d

import earth.worldwind.frame.Frame
import kotlin.jvm.internal.Ref

internal suspend fun releaseExportResources(
    frameHolder: Ref.ObjectRef<Frame?>,
    sceneHolder: Ref.ObjectRef<WorldWindTrack3DScene?>,
    resourceCacheHolder: Ref.ObjectRef<ReplayResourceCache?>,
) {
    frameHolder.element?.recycle()
    frameHolder.element = null
    // The finally block closes the cache even if dispose throws.
    try {
        sceneHolder.element?.dispose()
    } finally {
        resourceCacheHolder.element?.close()
    }
}
