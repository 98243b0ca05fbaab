/*
 * Reads and writes map tiles as PNG files for one tile folder, with paths built by
 * FilePathUtils.getTilePath. Paths come from the folder field, so setFile must be called before
 * any tile call. On a read miss in its own folder, findTile searches sibling download folders.
 * Writes and deletes only touch the own folder, and getCacheSize counts only that folder.
 */
package com.obverio.maps.applib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The file tile cache of one map source: tiles are files at {@link FilePathUtils#getTilePath}
 * under the source's folder. Tiles of offline downloads of the same source (folders
 * "&lt;folder&gt;_&lt;download id&gt;") are read as well, so a downloaded area shows without network.
 * Cache mode 0 reads and writes; any other mode only reads.
 */
public class FileDatabase implements ICacheProvider {

    private String folder;
    private int cacheMode;

    public void setFile(final String folder) {
        this.folder = folder;
    }

    public void setCacheMode(final int cacheMode) {
        this.cacheMode = cacheMode;
    }

    private File tileFile(final int x, final int y, final int z) {
        return new File(FilePathUtils.getTilePath(folder, x, y, z));
    }

    private File findTile(final int x, final int y, final int z) {
        final File own = tileFile(x, y, z);
        if (own.isFile()) return own;
        // Four parent steps go from y.png up to the map folder: .../map/src/12/3371/1551.png gives
        // 3371, then 12, then src, then map.
        final File mapDir = own.getParentFile().getParentFile().getParentFile().getParentFile();
        final File[] downloads = mapDir == null ? null : mapDir.listFiles();
        if (downloads == null) return null;
        for (final File dir : downloads) {
            // The "_" keeps folder "osm" from matching "osmx" while matching "osm_5". The first
            // folder in listing order that has the tile wins.
            if (dir.isDirectory() && dir.getName().startsWith(folder + "_")) {
                final File tile = new File(FilePathUtils.getTilePath(dir.getName(), x, y, z));
                if (tile.isFile()) return tile;
            }
        }
        return null;
    }

    @Override
    public Bitmap getTile(final String key, final int x, final int y, final int z) {
        final File file = findTile(x, y, z);
        // decodeFile returns null for a file it cannot decode, so this is treated the same as a
        // miss.
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    @Override
    public void putTile(final String key, final int x, final int y, final int z, final byte[] data) {
        // Null data means the file is already in place, and any mode other than 0 is read-only.
        if (data == null || cacheMode != 0) return;
        final File file = tileFile(x, y, z);
        final File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            out.write(data);
        } catch (final IOException e) {
            // Removes a partly written file so a truncated tile is not served later.
            file.delete();
        }
    }

    @Override
    public void deleteTile(final String key, final int x, final int y, final int z) {
        tileFile(x, y, z).delete();
    }

    @Override
    public void close() {
    }

    @Override
    public double getCacheSize() {
        // From tile 0/0/0, three parent steps (x, then z, then the source folder) reach the source
        // folder, so download folders are not counted.
        return sizeOf(new File(FilePathUtils.getTilePath(folder, 0, 0, 0)).getParentFile().getParentFile().getParentFile());
    }

    private static long sizeOf(final File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long total = 0;
        final File[] children = file.listFiles();
        if (children != null) for (final File child : children) total += sizeOf(child);
        return total;
    }
}
