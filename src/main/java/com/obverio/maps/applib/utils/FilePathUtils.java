package com.obverio.maps.applib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.common_lib.BaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the app keeps its files. Everything lives under one main folder (the app's external files
 * folder, or its internal one when there is none): the Realm files at the top, map tiles under
 * map/&lt;source&gt;_&lt;download id&gt;/z/x/y.png (or under a user-chosen map storage folder), offline
 * bundles under map/offlineMaps/&lt;id&gt;, per-track media under track/&lt;track id&gt;, and
 * temp/cache/export/import/gpx/album folders beside them. Folder getters create the folder; paths
 * of folders ending in a separator are meant to be followed by a file name.
 */
public class FilePathUtils {

    private static final String PREFS = "sixfoot_storage";
    private static final String KEY_MAP_STORAGE = "map_storage_path";

    private static Context context() {
        return BaseApp.appContext;
    }

    private static String dir(final File parent, final String name) {
        final File f = new File(parent, name);
        if (!f.exists()) f.mkdirs();
        return f.getAbsolutePath() + File.separator;
    }

    private static File root() {
        final Context context = context();
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        if (!base.exists()) base.mkdirs();
        return base;
    }

    /** The main folder (no trailing separator). */
    public static String getMainFolder() {
        return root().getAbsolutePath();
    }

    public static String getMainFolderPath() {
        return getMainFolder();
    }

    public static String getRootPath() {
        return getMainFolder();
    }

    public static String getDataDir() {
        return getMainFolder();
    }

    public static String getRealmFolder() {
        return getMainFolder();
    }

    public static String getBaseDir() {
        return getMainFolder();
    }

    public static String getAppDataDir() {
        return getMainFolder();
    }

    public static String getDefaultRootPath() {
        return getMainFolder();
    }

    public static String getStorageRootPath() {
        return getMainFolder();
    }

    public static String getStorageRoot() {
        return getMainFolder();
    }

    /** The main folder. */
    public static String o() {
        return getMainFolder();
    }

    /** The folder the user chose for map tiles, or null when none is set. */
    public static String getMapStoragePath() {
        final String path = context().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_MAP_STORAGE, null);
        return TextUtils.isEmpty(path) ? null : path;
    }

    public static void setMapStoragePath(final String path) {
        final SharedPreferences.Editor editor = context().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (TextUtils.isEmpty(path)) editor.remove(KEY_MAP_STORAGE);
        else editor.putString(KEY_MAP_STORAGE, path);
        editor.apply();
    }

    /** The user-chosen map folder, or null. */
    public static String p() {
        return getMapStoragePath();
    }

    public static String getCustomRootPath() {
        return getMapStoragePath();
    }

    public static String getExternalDataDir() {
        return getMapStoragePath();
    }

    public static String getSecondaryStorageRootPath() {
        return getMapStoragePath();
    }

    /** File of one map tile of a tile folder (a source id, or a download's "source_id" folder). */
    public static String getTilePath(final String folder, final int x, final int y, final int z) {
        final String custom = getMapStoragePath();
        final File base = custom != null ? new File(custom) : root();
        return new File(base, "map" + File.separator + folder + File.separator + z + File.separator + x
                + File.separator + y + ".png").getAbsolutePath();
    }

    /** Same as {@link #getTilePath}. */
    public static String a(final String folder, final int x, final int y, final int z) {
        return getTilePath(folder, x, y, z);
    }

    public static String getTempDirPath() {
        return dir(root(), "temp");
    }

    /** Temp folder path (with separator). */
    public static String q() {
        return getTempDirPath();
    }

    public static File getTempDir() {
        return new File(getTempDirPath());
    }

    public static String getTempFolder() {
        return getTempDirPath();
    }

    public static String getTempFilePath(final String name) {
        return getTempDirPath() + name;
    }

    public static String getTempImagePath(final String name) {
        return getTempDirPath() + name;
    }

    public static String getCachePath() {
        return dir(root(), "cache");
    }

    public static String getCacheFilePath(final String name) {
        return getCachePath() + name;
    }

    public static String getFilePath(final String name) {
        return dir(root(), "files") + name;
    }

    public static String getImageDirPath() {
        return dir(root(), "image");
    }

    public static String getPictureDir(final Context context) {
        return dir(root(), "picture");
    }

    public static String getAlbumPath(final Context context) {
        return dir(root(), "album");
    }

    public static String getAlbumFolder(final Context context) {
        return getAlbumPath(context);
    }

    /** Media folder of one track (with separator). */
    public static String getTrackDirPath(final Context context, final long trackId) {
        return dir(new File(root(), "track"), String.valueOf(trackId));
    }

    public static File getFootprintDir(final Context context, final long trackId) {
        return new File(getTrackDirPath(context, trackId));
    }

    public static File getFootprintFolder(final Context context, final long trackId) {
        return getFootprintDir(context, trackId);
    }

    public static String getFootprintFilePath(final long trackId, final String name) {
        return getTrackDirPath(context(), trackId) + name;
    }

    public static String getFootPrintFilePath(final long trackId, final String name) {
        return getFootprintFilePath(trackId, name);
    }

    public static String getTrackFilePath(final long trackId, final String name) {
        return getFootprintFilePath(trackId, name);
    }

    public static String getTrackMediaPath(final long trackId, final String name) {
        return getFootprintFilePath(trackId, name);
    }

    /** Track files (csv/pbf) folder (with separator). */
    public static String getTrackFileDir() {
        return dir(root(), "trackfile");
    }

    public static String getTrackCachePath() {
        return getTrackFileDir();
    }

    public static String getTrackDir() {
        return getTrackFileDir();
    }

    public static String getGpxDir() {
        return dir(root(), "gpx");
    }

    public static String getExportPath() {
        return dir(root(), "export");
    }

    public static String getImportDir() {
        return dir(root(), "import");
    }

    /** Import folder (with separator). */
    public static String h() {
        return getImportDir();
    }

    public static String getDbDir() {
        return dir(root(), "db");
    }

    public static String getCrashLogDir() {
        return dir(root(), "crash");
    }

    /** Where the first app generation kept its data (inside the main folder here). */
    public static String getOldDataPath() {
        return dir(root(), "sixfoot");
    }

    /** Deletes a file or a folder with everything in it; false when something stayed. */
    public static boolean deleteFile(final File file) {
        if (file == null || !file.exists()) return true;
        boolean ok = true;
        final File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (final File child : children) ok &= deleteFile(child);
        }
        return file.delete() && ok;
    }

    public static boolean deleteDirectory(final File directory) {
        return deleteFile(directory);
    }

    /** Copies one file (the target's folder is created). */
    public static void copyFile(final File from, final File to) throws IOException {
        final File parent = to.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to, false)) {
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        }
    }
}
