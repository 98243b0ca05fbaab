// Stand-in for AMap's com.amap.api.maps.model.Tile (AMap 3D map SDK, not served here):
// one tile image (encoded bytes) with its size in pixels.
package com.amap.api.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
