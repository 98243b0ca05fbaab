/*
 * LRU cache of prepared map tracks, bounded by estimated byte size.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import android.util.LruCache

private class GeometryCache : LruCache<String, ReferenceOverlay.PreparedMapTrack>(32 * 1024 * 1024) {
    /**
     * An estimated size in bytes; a track with 100 points counts 512 + 100 × 192 = 19,712.
     */
    override fun sizeOf(key: String, value: ReferenceOverlay.PreparedMapTrack): Int =
        512 + value.data.latLngs.size * 192
}
