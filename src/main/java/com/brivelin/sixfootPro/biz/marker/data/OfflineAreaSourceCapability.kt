/*
 * Decides whether a map source can serve offline area downloads by checking its id and zoom range,
 * then probing every tile URL generator at the lowest zoom. A source counts as offline-capable
 * only if it is also not flagged available. Any exception along the way yields false.
 */
package com.brivelin.sixfootPro.biz.marker.data

import android.content.Context
import com.google.gson.Gson
import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceV2
import com.brivelin.sixfootPro.map.amap.TileSourceFactory
import java.net.URI
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

object OfflineAreaSourceCapability {
    // Every tile generator of the source must yield a plain http(s) URL at the lowest zoom.
    fun hasUsableTiles(context: Context, source: MapSourceV2): Boolean = runCatching {
        val sourceInfo = source.toMapSource()
        // Zoom is clamped to 0..22, so a source whose minimum exceeds its clamped maximum is
        // rejected.
        val startZoom = max(0, sourceInfo.zoomMinLevel)
        val endZoom = min(22, sourceInfo.zoomMaxLevel)
        val sourceId = sourceInfo.id
        if (sourceId.isNullOrBlank() || startZoom > endZoom) return@runCatching false
        val urlGenerators = TileSourceFactory.getSource(context, source)
        urlGenerators.isNotEmpty() && urlGenerators.all { (generator, _) -> isHttpUrl(generator.Get(0, 0, startZoom)) }
    }.getOrElse { false }

    /**
     * A null availability flag counts as not available.
     */
    fun isAvailableOffline(context: Context, source: MapSourceV2): Boolean =
        source.toMapSource().available != true && hasUsableTiles(context, source)

    fun isSameSource(first: MapSourceV2?, second: MapSourceV2?): Boolean {
        // Two sources are equal when their Gson JSON text matches, and a null on either side is
        // never equal.
        if (first == null || second == null) return false
        val gson = Gson()
        return gson.toJson(first) == gson.toJson(second)
    }

    /**
     * A malformed string makes the URI constructor throw, giving false, and user info or a
     * fragment also rejects it.
     */
    fun isHttpUrl(value: String?): Boolean = runCatching {
        value?.let(::URI)?.let { uri ->
            val scheme = uri.scheme?.lowercase(Locale.ROOT)
            scheme in setOf("http", "https") && !uri.host.isNullOrBlank() &&
                uri.rawUserInfo == null && uri.rawFragment == null
        } == true
    }.getOrElse { false }
}
