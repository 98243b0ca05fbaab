package com.brivelin.sixfoot.maps.utils;

import android.util.Log;

import com.obverio.maps.applib.utils.FilePathUtils;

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
}
