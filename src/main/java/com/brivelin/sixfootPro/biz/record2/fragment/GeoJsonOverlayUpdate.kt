/*
 * Puts one key's GeoJSON features on the AMap as a tile overlay, but only when the map is loaded
 * and that key is marked visible. An existing overlay-and-provider pair is kept and updated in
 * place; otherwise a fresh provider and overlay are created and stored together under the key.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.graphics.Color
import com.ads.base.utils.Trace
import com.amap.api.maps.model.TileOverlayOptions
import com.brivelin.sixfootPro.biz.record2.utils.GeoJSONUtils

internal class GeoJsonOverlayUpdate(
    private val fragment: RecordAMapFragmentV2,
    private val key: String,
    private val features: List<GeoJSONUtils.GeoJSONFeature>
) {
    fun run() {
        if (!fragment.isMapLoaded) return

        // A key absent from markerVisibility counts as hidden.
        if (fragment.markerVisibility[key] != true) return

        val density = fragment.resources.displayMetrics.density
        val state = fragment.describeState()
        // Only the satellite state string picks the first color; every other state, unknown ones
        // included, gets the second.
        val lineColor = if (state == "mapgaode_satellite")
            Color.parseColor("#00ABAC")
        else
            Color.parseColor("#786FEF")

        val needConvert = fragment.mapHelperOf().needTransform()
        val currentOverlay = fragment.tileOverlays[key]
        val currentProvider = fragment.geoJsonProviders[key]
        // Reuse the existing overlay and only refresh its tiles when the style or coordinate mode changed
        if (currentOverlay != null && currentProvider != null) {
            var needRefresh = false
            if (currentProvider.color != lineColor) {
                currentProvider.color = lineColor
                needRefresh = true
            }
            if (currentProvider.useGcj02 != needConvert) {
                currentProvider.useGcj02 = needConvert
                needRefresh = true
            }
            if (needRefresh) {
                Trace.d("RecordAMapFragmentV2", "【GeoJSON】更新图层属性: Color=$lineColor, NeedConvert=$needConvert")
                currentOverlay.clearTileCache()
            }
            return
        }

        // Also reached when only one of overlay or provider is stored; a lone overlay is removed
        // so that both are rebuilt as a pair.
        currentOverlay?.remove()
        val provider = GeoJSONUtils.GeoJSONTileProvider(features, density, lineColor, needConvert)
        fragment.amap.addTileOverlay(
            TileOverlayOptions()
                .tileProvider(provider)
                .memCacheSize(100)
                .diskCacheEnabled(false)
                .zIndex(100f)
        )?.also {
            fragment.tileOverlays[key] = it
            fragment.geoJsonProviders[key] = provider
        }
    }
}
