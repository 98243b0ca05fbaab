/*
 * Returns the same placeholder tile for every coordinate and zoom, declaring 256 by 256 tiles, so
 * the whole layer shows one fixed image.
 */
package com.brivelin.sixfootPro.map.amap.tile

import com.amap.api.maps.model.Tile
import com.amap.api.maps.model.TileProvider

class PlaceholderTileProvider(private val placeholder: Tile) : TileProvider {

    override fun getTile(x: Int, y: Int, z: Int): Tile {
        return placeholder
    }

    override fun getTileHeight(): Int = 256

    override fun getTileWidth(): Int = 256
}
