package com.obverio.maps.applib.tileprovider;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory tile bitmaps by key, least recently used first out. The map view sizes it to the tiles
 * of one frame (resize before drawing, commit after), so a frame's tiles are never evicted while
 * it draws.
 */
public class MapTileMemCache {

    private static final int DEFAULT_SIZE = 16;

    private int capacity = DEFAULT_SIZE;
    private final LinkedHashMap<String, Bitmap> tiles = new LinkedHashMap<String, Bitmap>(32, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(final Map.Entry<String, Bitmap> eldest) {
            return size() > capacity;
        }
    };

    public synchronized Bitmap getTile(final String key) {
        return tiles.get(key);
    }

    public synchronized void putTile(final String key, final Bitmap tile) {
        if (tile != null) tiles.put(key, tile);
    }

    public synchronized void removeTile(final String key) {
        tiles.remove(key);
    }

    /** Keeps at least this many tiles (never shrinks below the default). */
    public synchronized void resize(final int size) {
        if (size > capacity) capacity = size;
    }

    /** Ends a frame: trims the cache back to its capacity. */
    public synchronized void commit() {
        while (tiles.size() > capacity) {
            final String eldest = tiles.keySet().iterator().next();
            tiles.remove(eldest);
        }
    }

    public synchronized void clear() {
        tiles.clear();
    }
}
