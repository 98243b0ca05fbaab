package com.obverio.maps.applib.utils;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

/**
 * The storage paths under the names the record, trip, sync and settings code calls; the layout
 * itself is {@link FilePathUtils}'s. Folder paths end in a separator.
 */
public class StorageUtils {

    /** The main folder (no trailing separator). */
    public static String getBaseDir() {
        return FilePathUtils.getBaseDir();
    }

    /** Moves map tiles to the folder the user picked; null goes back to the main folder. */
    public static void setBasePath(final String path) {
        FilePathUtils.setMapStoragePath(path);
    }

    public static String getTempDir() {
        return FilePathUtils.getTempDirPath();
    }

    public static String getThumbnailPath(final String name) {
        return FilePathUtils.getCachePath() + name;
    }

    public static String getAlbumDir() {
        return FilePathUtils.getAlbumPath(null);
    }

    public static String getExportDir(final Context context) {
        return FilePathUtils.getExportPath();
    }

    /** The first generation's record database, DBManager's file (read once to upgrade its tracks). */
    public static String getRecordDbPath() {
        return FilePathUtils.getDbDir() + "sixfootRecord.db";
    }

    public static String getMapTilePath(final String folder, final int x, final int y, final int zoom) {
        return FilePathUtils.getTilePath(folder, x, y, zoom);
    }

    /** Media folder of one track. */
    public static String getFootprintDir(final Context context, final long trackId) {
        return FilePathUtils.getTrackDirPath(context, trackId);
    }

    public static String getFootprintFilesDir(final Context context, final long trackId) {
        return FilePathUtils.getTrackDirPath(context, trackId);
    }

    public static String getFootprintPath(final long trackId, final String name) {
        return FilePathUtils.getFootprintFilePath(trackId, name);
    }

    public static String getFootprintFile(final long trackId, final String name) {
        return FilePathUtils.getFootprintFilePath(trackId, name);
    }

    /** Free bytes where the app keeps its files. */
    public static long getStorageSize() {
        return new StatFs(FilePathUtils.getBaseDir()).getAvailableBytes();
    }

    public static String formatSize(final long bytes) {
        return Ut.formatSize(bytes);
    }

    public static void copyFile(final File source, final File dest) throws IOException {
        FilePathUtils.copyFile(source, dest);
    }

    /** Deletes what a folder holds and keeps the folder. */
    public static void clearDirectory(final File directory) {
        final File[] children = directory == null ? null : directory.listFiles();
        if (children == null) return;
        for (final File child : children) FilePathUtils.deleteFile(child);
    }
}
