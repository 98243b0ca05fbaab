package com.obverio.maps.applib.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Logging, log-file, size and GPX-date helpers of the tile-map library. */
public final class Ut {

    private static final String TAG = "Map_Ut";

    /** GPX time formats, most specific first ("Z" and "+08:00" zones, with or without millis). */
    private static final String[] DATE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
    };

    private Ut() {
    }

    public static void log(final String msg) {
        Log.d(TAG, msg);
    }

    public static void logDebug(final String msg) {
        Log.d(TAG, msg);
    }

    /** Debug log line. */
    public static void h(final String msg) {
        Log.d(TAG, msg);
    }

    /** The app's main folder as a File (sub is a path below it, "" for the folder itself). */
    public static File getMainDir(final Context context, final String sub) {
        final File dir = new File(FilePathUtils.getMainFolder(), sub);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /** Appends one line to a log file (its folder is created). */
    public static void appendLog(final String fileName, final String msg) {
        final File file = new File(fileName);
        final File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(msg);
            writer.write('\n');
        } catch (final IOException e) {
            Log.w(TAG, "log file " + fileName + ": " + e.getMessage());
        }
    }

    /** Human size: 512 B, 1.5 KB, 3.2 MB, 1.1 GB. */
    public static String formatSize(final double bytes) {
        if (bytes < 1024) return String.format(Locale.getDefault(), "%.0f B", bytes);
        if (bytes < 1024 * 1024) return String.format(Locale.getDefault(), "%.1f KB", bytes / 1024);
        if (bytes < 1024L * 1024 * 1024) return String.format(Locale.getDefault(), "%.1f MB", bytes / (1024 * 1024));
        return String.format(Locale.getDefault(), "%.1f GB", bytes / (1024.0 * 1024 * 1024));
    }

    /** A GPX/ISO-8601 time; without a zone it is read as UTC. Null when no format fits. */
    public static Date parseDate(final String text) {
        if (text == null) return null;
        final String value = text.trim().replace("Z", "+00:00");
        for (final String pattern : DATE_FORMATS) {
            final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(value);
            } catch (final ParseException ignored) {
                // try the next format
            }
        }
        return null;
    }
}
