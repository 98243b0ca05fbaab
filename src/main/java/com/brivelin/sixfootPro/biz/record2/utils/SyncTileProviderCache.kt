/*
 * Keeps at most 256 tiles in memory, evicting the least recently used.
 */
package com.brivelin.sixfootPro.biz.record2.utils

import android.util.LruCache
import com.amap.api.maps.model.Tile

class SyncTileProviderCache : LruCache<String, Tile>(256)
