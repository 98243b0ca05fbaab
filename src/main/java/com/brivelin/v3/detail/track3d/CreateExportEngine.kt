/*
 * Creates the export resource cache and a WorldWind engine built on it, storing both in holders
 * read by later scene creation, rendering and release.
 */
package com.brivelin.v3.detail.track3d

import earth.worldwind.WorldWind
import earth.worldwind.util.kgl.AndroidKgl
import kotlin.jvm.internal.Ref

/**
 * 创建 Export 专用的 WorldWind 引擎。
 */
internal suspend fun createExportEngine(
    context: android.content.Context,
    resourceCacheHolder: Ref.ObjectRef<ReplayResourceCache?>,
    engineHolder: Ref.ObjectRef<WorldWind?>,
) {
    resourceCacheHolder.element = ReplayResourceCache(context, true)
    engineHolder.element = WorldWind(
        AndroidKgl(),
        checkNotNull(resourceCacheHolder.element),
    )
}
