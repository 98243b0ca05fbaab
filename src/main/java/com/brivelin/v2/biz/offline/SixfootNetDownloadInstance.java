/*
 * Downloads the network tiles for an area on one background thread owned by the enum singleton, so
 * calls to startDownload queue and run one after another. run builds the tile source and counts
 * every tile of every zoom level to size the progress. It then walks each level's tile rectangle
 * and fetches each tile into the area's folder. The cancelled flag is shared between the caller
 * and that thread and is read before every tile.
 */
package com.brivelin.v2.biz.offline;

import android.util.Log;

import com.obverio.maps.applib.tileprovider.TileSource;
import com.obverio.maps.applib.utils.FilePathUtils;
import com.obverio.maps.applib.utils.SimpleThreadFactory;
import com.example.common_lib.BaseApp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velrolor.osm.views.util.StreamUtils;
import org.velrolor.osm.views.util.Util;

/**
 * Downloads the trail-network tiles of an offline area (the same area and zoom levels as its map
 * tiles) into the tile folder "&lt;net name&gt;_&lt;download id&gt;", one download at a time. The area
 * is {top-left latitude, longitude, bottom-right latitude, longitude} in micro-degrees; the zoom
 * levels a comma list. Tiles already on disk count as done. setCancelled(true) stops it at the next
 * tile and reports a "cancel" failure.
 */
public enum SixfootNetDownloadInstance {
    INSTANCE;

    private static final String TAG = "SixfootNetDownload";

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new SimpleThreadFactory("SixfootNetDownload"));
    /**
     * Volatile, so a value set on the caller's thread is seen by the download thread at its next
     * tile check.
     */
    private volatile boolean cancelled;

    public void setCancelled(final boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void startDownload(final int[] coord, final String zooms, final String netName, final long downloadId,
                              final DownloadNetCallback callback) {
        // Cleared on the caller's thread before queuing, so a cancel set earlier does not stop the
        // new download.
        cancelled = false;
        executor.execute(() -> run(coord, zooms, netName, downloadId, callback));
    }

    private void run(final int[] coord, final String zooms, final String netName, final long downloadId,
                     final DownloadNetCallback callback) {
        final TileSource source;
        try {
            source = new TileSource(BaseApp.appContext, netName, false, false);
        } catch (final Exception e) {
            // If the tile source can't be built, the job ends with type "source" before any tile
            // or progress is reported.
            callback.downloadFailed("source");
            return;
        }
        final String folder = netName + "_" + downloadId;
        final String[] levels = zooms.split(",");
        int total = 0;
        // Counted up front so the percent is measured against all levels, not just the current
        // one.
        for (final String level : levels) total += count(coord, Integer.parseInt(level.trim()), source.projection);
        int done = 0;
        int lastPercent = -1;
        for (final String level : levels) {
            final int z = Integer.parseInt(level.trim());
            // Index 0 of the returned tile is walked as the row (y) and index 1 as the column (x);
            // min and max let the two corners come in either order.
            final int[] a = Util.getMapTileFromCoordinates(coord[0], coord[1], z, null, source.projection);
            final int[] b = Util.getMapTileFromCoordinates(coord[2], coord[3], z, null, source.projection);
            for (int y = Math.min(a[0], b[0]); y <= Math.max(a[0], b[0]); y++) {
                for (int x = Math.min(a[1], b[1]); x <= Math.max(a[1], b[1]); x++) {
                    if (cancelled) {
                        callback.downloadFailed("cancel");
                        return;
                    }
                    fetch(source.getUrlGenerator().Get(x, y, z), new File(FilePathUtils.getTilePath(folder, x, y, z)));
                    done++;
                    // Uses integer division: with 12 tiles, the fifth gives 41. Tiles skipped
                    // because they are already present still count, and a percent is reported only
                    // when it changes.
                    final int percent = total == 0 ? 100 : done * 100 / total;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        callback.progress(percent);
                    }
                }
            }
        }
        // Reports the directory three levels above the file path of tile 0/0/0 in the area's
        // folder.
        callback.downloadFinish(new File(FilePathUtils.getTilePath(folder, 0, 0, 0)).getParentFile().getParentFile().getParent());
    }

    private static int count(final int[] coord, final int z, final int projection) {
        final int[] a = Util.getMapTileFromCoordinates(coord[0], coord[1], z, null, projection);
        final int[] b = Util.getMapTileFromCoordinates(coord[2], coord[3], z, null, projection);
        // Inclusive on both sides: corner tiles (10, 20) and (12, 23) give 3 × 4 = 12.
        return (Math.abs(a[0] - b[0]) + 1) * (Math.abs(a[1] - b[1]) + 1);
    }

    /** One tile; a failed tile is logged and skipped (the area is still usable without it). */
    private static void fetch(final String url, final File file) {
        // An existing file counts as done, so a rerun fetches only the missing tiles.
        if (file.exists()) return;
        final File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        InputStream in = null;
        OutputStream out = null;
        boolean ok = false;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 30720);
            out = new BufferedOutputStream(new FileOutputStream(file, false), 30720);
            StreamUtils.copy(in, out);
            out.flush();
            ok = true;
        } catch (final Exception e) {
            Log.w(TAG, url + ": " + e.getMessage());
        } finally {
            StreamUtils.closeStream(in);
            StreamUtils.closeStream(out);
            // A partly written file is removed so the next run does not take it for a finished
            // tile.
            if (!ok) file.delete();
        }
    }
}
