/*
 * Static logging helper that writes to the Android log under one fixed tag, with the caller's
 * first argument and four spaces before the message. Most methods print only when the enabled flag
 * is true. That flag is set by loadOutputConfig when a marker file exists on mounted external
 * storage. The error-level methods error, logError and errorChunked ignore the flag. The chunked
 * variants split long messages into pieces.
 */
package com.bradedex.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class Log {
	/**
	 * Starts false, and only loadOutputConfig sets it true. Nothing here sets it back to false.
	 */
	public static boolean enabled = false;
	public static final String TAG = "[BMaxSDK]";

	/** Enables output when a marker file exists on external storage. */
	public static void loadOutputConfig() {
		try {
			String sdCardPath = null;
			// If storage is not mounted, the method returns and leaves enabled unchanged.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				return;

			sdCardPath = Environment.getExternalStorageDirectory().getPath();
			// The file name is fixed. Only whether the file exists matters, and its contents are
			// never read.
			String path = sdCardPath + "//SW5NZVNkay1vdXRwdXQtbG9n";
			File file = new File(path);
			if (file.exists()) {
				enabled = true;
			}
		} catch (Throwable e) {
			// Any failure is reported at error level, which prints even while logging is disabled.
			Log.error(TAG, "initLogOutputConfig error ", e);
		}
	}

	public static void logError(String group, Throwable throwable) {
		Log.error(TAG, group + "   ", throwable);
	}


	public static void info(String msg1, String msg2) {
		// A null or empty msg2 prints nothing, even when logging is enabled.
		if (!enabled || TextUtils.isEmpty(msg2)) {
			return;
		}
		android.util.Log.i(TAG, msg1 + "    " + msg2);
	}

	public static void infoChunked(String msg1, String msg2) {
		if (!enabled || TextUtils.isEmpty(msg2)) {
			return;
		}
		// The chunk length shrinks as the prefix grows. With a 10-char msg1 it is 1991, so a
		// 4000-char msg2 prints as 1991, 1991 and then 18 characters.
		int MAX_LENGTH = 2000 + 1 - msg1.length();
		while (msg2.length() > MAX_LENGTH) {
			android.util.Log.i(TAG, msg1 + "    " + msg2.substring(0, MAX_LENGTH));
			msg2 = msg2.substring(MAX_LENGTH);
		}
		android.util.Log.i(TAG, msg1 + "    " + msg2);
	}

	public static void debugChunked(String msg1, String msg2) {
		if (!enabled || TextUtils.isEmpty(msg2)) {
			return;
		}
		int MAX_LENGTH = 2000 + 1 - msg1.length();
		while (msg2.length() > MAX_LENGTH) {
			android.util.Log.d(TAG, msg1 + "    " + msg2.substring(0, MAX_LENGTH));
			msg2 = msg2.substring(MAX_LENGTH);
		}
		android.util.Log.d(TAG, msg1 + "    " + msg2);
	}

	public static void verboseChunked(String msg1, String msg2) {
		if (!enabled || TextUtils.isEmpty(msg2)) {
			return;
		}
		int MAX_LENGTH = 2000 + 1 - msg1.length();
		while (msg2.length() > MAX_LENGTH) {
			android.util.Log.v(TAG, msg1 + "    " + msg2.substring(0, MAX_LENGTH));
			msg2 = msg2.substring(MAX_LENGTH);
		}
		android.util.Log.v(TAG, msg1 + "    " + msg2);
	}

	public static void warnChunked(String msg1, String msg2) {
		if (!enabled || TextUtils.isEmpty(msg2)) {
			return;
		}
		int MAX_LENGTH = 2000 + 1 - msg1.length();
		while (msg2.length() > MAX_LENGTH) {
			android.util.Log.w(TAG, msg1 + "    " + msg2.substring(0, MAX_LENGTH));
			msg2 = msg2.substring(MAX_LENGTH);
		}
		android.util.Log.w(TAG, msg1 + "    " + msg2);
	}

	public static void errorChunked(String msg1, String msg2) {
		// There is no enabled or emptiness check, so this always prints. msg1 and msg2 must be
		// non-null because their lengths are read.
		int MAX_LENGTH = 2000 + 1 - msg1.length();
		while (msg2.length() > MAX_LENGTH) {
			android.util.Log.e(TAG, msg1 + "    " + msg2.substring(0, MAX_LENGTH));
			msg2 = msg2.substring(MAX_LENGTH);
		}
		android.util.Log.e(TAG, msg1 + "    " + msg2);
	}

	public static void error(String tag1, String tag2, Throwable throwable) {
		// Always prints, whatever enabled is, and passes the throwable for its stack trace.
		android.util.Log.e(TAG, tag1 + "    " + tag2, throwable);
	}

	/**
	 * The overloads that take a throwable use the same gate as the plain ones: they need enabled
	 * set and a non-empty msg2.
	 */
	public static void info(String msg1, String msg2, Throwable throwable) {
		if (!enabled || TextUtils.isEmpty(msg2)) {
			return;
		}
		android.util.Log.i(TAG, msg1 + "    " + msg2, throwable);
	}

	public static void debug(String msg1, String msg2, Throwable throwable) {
		if (!enabled || TextUtils.isEmpty(msg2)) {
			return;
		}
		android.util.Log.d(TAG, msg1 + "    " + msg2, throwable);
	}

	public static void verbose(String msg1, String msg2, Throwable throwable) {
		if (!enabled || TextUtils.isEmpty(msg2)) {
			return;
		}
		android.util.Log.v(TAG, msg1 + "    " + msg2, throwable);
	}

	public static void warn(String msg1, String msg2, Throwable throwable) {
		if (!enabled || TextUtils.isEmpty(msg2)) {
			return;
		}
		android.util.Log.w(TAG, msg1 + "    " + msg2, throwable);
	}
}
