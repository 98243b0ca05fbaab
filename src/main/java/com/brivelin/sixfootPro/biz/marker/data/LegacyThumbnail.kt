/*
 * Builds a thumbnail for a legacy record. It prefers a stored thumbnail, scaled, and otherwise
 * renders cached tiles that cover the record's bounds.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.v2.biz.flutter.OfflineMapRecord
import java.io.File
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope

internal suspend fun OfflineAreaRuntimeRepository.legacyThumbnail(
    record: OfflineMapRecord,
    cached: File,
    readScope: CoroutineScope,
): ByteArray? {
    readLegacyThumbnail(record)?.let(OfflineAreaThumbnailRenderer::scaleToThumbnail)?.let { return it }
    // Taking min and max orders the corners, so swapped start and end coordinates still give a
    // valid box.
    val geometry = OfflineAreaGeometry.fromBounds(
        left = min(record.startLng, record.endLng),
        bottom = min(record.startLat, record.endLat),
        right = max(record.startLng, record.endLng),
        top = max(record.startLat, record.endLat),
    )
    // Try the highest usable zoom first; zooms whose tile count exceeds the limit are skipped.
    record.zooms.split(',')
        .mapNotNull(String::toIntOrNull)
        .filter { it in 0..22 }
        .distinct()
        .sortedDescending()
        .forEach { zoom ->
            val tiles = runCatching { geometry.tiles(listOf(zoom), 25) }.getOrNull() ?: return@forEach
            // A zoom whose tiles throw or whose render is null falls through to the next one. For
            // example, zooms "12,15,x,15" try 15, then 12.
            return OfflineAreaThumbnailRenderer.renderThumbnail(tiles) { tile -> readThumbnailTile(cached, tile) } ?: return@forEach
        }
    // Reached when no zoom renders, including an empty or unparseable zoom list.
    return null
}
