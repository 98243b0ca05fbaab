/*
 * Lets the map keep one tile overlay while its tile source is swapped at run time. Calls are
 * forwarded to the current delegate; with none set, it returns TileProvider.NO_TILE and 256-pixel
 * tile sizes.
 */
package com.brivelin.sixfootPro.map.amap

import com.amap.api.maps.model.Tile
import com.amap.api.maps.model.TileProvider

class SwitchableTileProvider : TileProvider {
    /**
     * Volatile, so a delegate set by replaceWith or clear is seen by getTile calls on other
     * threads.
     */
    @Volatile
    private var delegate: TileProvider? = null

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        return delegate?.getTile(x, y, zoom) ?: TileProvider.NO_TILE
    }

    override fun getTileHeight(): Int = delegate?.tileHeight ?: DEFAULT_TILE_SIZE

    override fun getTileWidth(): Int = delegate?.tileWidth ?: DEFAULT_TILE_SIZE

    fun clear() {
        delegate = null
    }

    /**
     * Compares by identity, not by equals.
     */
    fun isUsing(provider: TileProvider): Boolean = delegate === provider

    fun replaceWith(provider: TileProvider) {
        delegate = provider
    }

    private companion object {
        const val DEFAULT_TILE_SIZE = 256
    }
}
