package com.obverio.maps.applib.tileprovider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obverio.maps.applib.utils.SimpleThreadFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tiles of a source without file cache: fetched over the network into memory only. Cache mode 0
 * fetches; any other mode shows only what memory holds.
 */
public class TileProviderFileAndInternet extends TileProviderBase {

    private final ExecutorService downloadExecutor = Executors.newCachedThreadPool(new SimpleThreadFactory("TileProviderInternet"));
    private final String cacheName;
    private int cacheMode;

    public TileProviderFileAndInternet(final TileURLGeneratorBase urlGenerator, final String cacheName, final MapTileMemCache memCache) {
        this.urlGenerator = urlGenerator;
        this.cacheName = cacheName;
        if (memCache != null) this.memCache = memCache;
    }

    public void setCacheMode(final int cacheMode) {
        this.cacheMode = cacheMode;
    }

    @Override
    public Bitmap getTile(final int x, final int y, final int z) {
        final String url = urlGenerator.Get(x, y, z);
        final Bitmap cached = memCache.getTile(url);
        if (cached != null || cacheOnly || cacheMode != 0) return cached != null ? cached : defaultBitmap;
        if (downloadExecutor.isShutdown() || !pendingTiles.add(url)) return defaultBitmap;
        downloadExecutor.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap tile = BitmapFactory.decodeStream(in);
                if (tile != null) {
                    memCache.putTile(url, tile);
                    notifyTileReady();
                }
            } catch (final Exception e) {
                // no tile this time: the next frame asks again
            } finally {
                pendingTiles.remove(url);
            }
        });
        return defaultBitmap;
    }

    @Override
    public void shutdown() {
        downloadExecutor.shutdown();
        super.shutdown();
    }
}
