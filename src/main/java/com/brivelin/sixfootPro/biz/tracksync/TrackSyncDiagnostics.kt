/*
 * Logs sync diagnostics under one tag and times spans using System.nanoTime.
 */
package com.brivelin.sixfootPro.biz.tracksync

import android.util.Log

internal object TrackSyncDiagnostics {
    const val TAG = "TrackSyncDiag"

    @JvmStatic
    fun nowNanos(): Long = System.nanoTime()

    @JvmStatic
    fun elapsedMillis(startNanos: Long): Long {
        // The difference is clamped at 0, then truncated: 2,500,000 ns elapsed yields 2 ms.
        return ((System.nanoTime() - startNanos).coerceAtLeast(0L)) / 1_000_000L
    }

    @JvmStatic
    fun logInfo(message: String) {
        Log.i(TAG, message)
    }

    @JvmStatic
    @JvmOverloads
    fun logWarning(message: String, throwable: Throwable? = null) {
        // Only the throwable's simple class name is appended, not its message or stack trace; a
        // blank name is dropped.
        val errorType = throwable?.javaClass?.simpleName?.takeIf(String::isNotBlank)
        Log.w(TAG, if (errorType == null) message else "$message errorType=$errorType")
    }
}
