package com.obverio.maps.applib.tileprovider;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Base of the tile providers: a memory cache, the tiles being fetched, and the handler that is told
 * (message 0) when a tile is ready so the map redraws. The base itself fetches nothing and answers
 * the default bitmap (null: nothing to draw).
 */
public class TileProviderBase {

    public static final int MSG_TILE_READY = 0;

    protected TileURLGeneratorBase urlGenerator;
    protected MapTileMemCache memCache = new MapTileMemCache();
    protected Bitmap defaultBitmap;
    protected final Set<String> pendingTiles = Collections.synchronizedSet(new HashSet<String>());
    protected Handler handler;
    /** When set, tiles come from the cache only and are not fetched. */
    public boolean cacheOnly;
    private TileSource boundSource;

    public Bitmap getTile(final int x, final int y, final int z) {
        return defaultBitmap;
    }

    public void setHandler(final Handler h) {
        this.handler = h;
    }

    public void bind(final TileSource source) {
        this.boundSource = source;
    }

    public void storeTile(final int x, final int y, final int z) {
    }

    protected void recordTile(final String url) {
    }

    /** Tells the map a tile arrived. */
    protected void notifyTileReady() {
        final Handler h = handler;
        if (h != null) Message.obtain(h, MSG_TILE_READY).sendToTarget();
    }

    /** Frees the memory cache (after running out of memory). */
    protected void releaseMemory() {
        memCache.clear();
    }

    public void resizeCache(final int size) {
        memCache.resize(size);
    }

    public void commitCache() {
        memCache.commit();
    }

    public double getCacheSize() {
        return 0;
    }

    public void shutdown() {
        handler = null;
        boundSource = null;
        memCache.clear();
        if (urlGenerator != null) urlGenerator.release();
    }
}
