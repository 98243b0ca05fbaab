// Stand-in for AMap's com.amap.api.maps.model.TileProvider (AMap 3D map SDK, not served here):
// the source a tile overlay asks for tiles (x, y, zoom); NO_TILE means "nothing here".
package com.amap.api.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);

    int getTileWidth();

    int getTileHeight();
}
