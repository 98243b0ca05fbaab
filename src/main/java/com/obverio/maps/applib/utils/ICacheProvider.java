package com.obverio.maps.applib.utils;

import android.graphics.Bitmap;

/** A persistent tile cache of one map source: tiles by key and x/y/zoom. */
public interface ICacheProvider {

    /** The cached tile, or null when there is none. */
    Bitmap getTile(String key, int x, int y, int z);

    /** Records a tile; with null data the tile's file has already been written at its path. */
    void putTile(String key, int x, int y, int z, byte[] data);

    void deleteTile(String key, int x, int y, int z);

    void close();

    /** Bytes held by the cache. */
    double getCacheSize();
}
