package com.brivelin.sixfoot.maps.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.io.File;

import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.utils.baseinfo.BaseInfoUtils;

/** Logging and storage-root helpers of the legacy map screens. */
public final class Ut {

    private static final String TAG = "SixFoot";

    private Ut() {
    }

    /** The storage root the legacy folders hang from ("/SixFoot/..." is appended): the app's main folder. */
    public static String getRootDir() {
        return FilePathUtils.getMainFolder();
    }

    public static void logTagged(final String tag, final String msg) {
        Log.d(tag, msg);
    }

    public static void logSimply(final String tag, final String msg) {
        Log.d(tag, msg);
    }

    public static void logMessage(final String msg) {
        Log.d(TAG, msg);
    }

    public static void print(final String msg) {
        Log.d(TAG, msg);
    }

    public static void log(final String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(final String msg) {
        Log.d(TAG, msg);
    }

    public static void logDebug(final String msg) {
        Log.d(TAG, msg);
    }

    public static void logInfo(final String msg) {
        Log.i(TAG, msg);
    }

    public static void e(final String msg) {
        Log.e(TAG, msg);
    }

    public static void logError(final String msg) {
        Log.e(TAG, msg);
    }

    /** Where exported GPX files are written. */
    public static File getExportDir(final Context context) {
        return getAppDir(context, "export");
    }

    /** The folder name under the app's main folder (e.g. "data", "import"), created when missing. */
    public static File getAppDir(final Context context, final String name) {
        final File dir = new File(getRootDir(), name);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /** The app's main folder (the file manager starts there). */
    public static File getAppDirectory(final Context context) {
        final File dir = new File(getRootDir());
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /** Where track files are imported from. */
    public static File getImportDir(final Context context) {
        return getAppDir(context, "import");
    }

    /** The folder of one track's files (its footprint photos). */
    public static File getTrackDir(final Context context, final long trackId) {
        return getAppDir(context, "tracks/" + trackId);
    }

    /** The time the legacy recorder stamps points with: the device clock (no correction is kept in the app). */
    public static long adjustTime(final long timeMillis) {
        return timeMillis;
    }

    public static BitmapDrawable toDrawable(final Context context, final Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** The device and app version, appended to a feedback message. */
    public static String getDeviceInfo(final Context context) {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + ", Android " + android.os.Build.VERSION.RELEASE
                + ", " + BaseInfoUtils.getVersionName(context);
    }
}
