/*
 * Loads, one at a time, each GeoJSON layer that is marked visible but has no provider yet, and
 * leaves existing providers untouched.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.ads.base.utils.Trace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * 地图源切换时增量补加缺失图层。
 *
 * 只处理「已勾选可见但 geoJsonProviders 中没有」的图层，不移除已有图层。
 */
internal suspend fun RecordAMapFragmentV2.switchGeoJsonSources(scope: CoroutineScope) {
    // Example: visibility {a=true, b=false, c=true} with a provider only for a gives toLoad = [c].
    val toLoad = markerVisibility
        .filter { it.value }
        .keys.toList()
        .filter { it !in geoJsonProviders }
    if (toLoad.isEmpty()) return
    Trace.log("RecordAMapFragmentV2", "【GeoJSON】地图源切换，加载 ${toLoad.size} 个新可见图层")
    for (id in toLoad) {
        if (scope.isActive) queryWithContinuation(id)
    }
}
