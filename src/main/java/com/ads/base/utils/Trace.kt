package com.ads.base.utils

import android.util.Log

/**
 * Static logger of the app and its ad glue: each call writes one line to the Android log at its
 * level. Tags of the ad paths are in [TraceTag]. The one-letter names are other names of the same
 * levels (a: debug, b and c: error, f: info, k: warn); the built callers use the full ones, files
 * outside the build still call the letters.
 */
object Trace {
    @JvmStatic
    @JvmOverloads
    fun debug(tag: String?, msg: String?, tr: Throwable? = null) = write(Log.DEBUG, tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, msg: String?, tr: Throwable? = null) = write(Log.DEBUG, tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun logDebug(tag: String?, msg: String?, tr: Throwable? = null) = write(Log.DEBUG, tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun a(tag: String?, msg: String?, tr: Throwable? = null) = write(Log.DEBUG, tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun log(tag: String?, msg: String?, tr: Throwable? = null) = write(Log.INFO, tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun info(tag: String?, msg: String?, tr: Throwable? = null) = write(Log.INFO, tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, msg: String?, tr: Throwable? = null) = write(Log.INFO, tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun f(tag: String?, msg: String?, tr: Throwable? = null) = write(Log.INFO, tag, msg, tr)

    /** Events of the ad paths (load, show, click, close), under a [TraceTag] tag. */
    @JvmStatic
    @JvmOverloads
    fun logEvent(tag: String?, msg: String?, tr: Throwable? = null) = write(Log.INFO, tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String?, msg: String?, tr: Throwable? = null) = write(Log.WARN, tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, msg: String?, tr: Throwable? = null) = write(Log.WARN, tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun k(tag: String?, msg: String?, tr: Throwable? = null) = write(Log.WARN, tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, msg: String?, tr: Throwable? = null) = write(Log.ERROR, tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, tr: Throwable? = null) = write(Log.ERROR, tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun logError(tag: String?, msg: String?, tr: Throwable? = null) = write(Log.ERROR, tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun exception(tag: String?, msg: String?, tr: Throwable? = null) = write(Log.ERROR, tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun b(tag: String?, msg: String?, tr: Throwable? = null) = write(Log.ERROR, tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun c(tag: String?, msg: String?, tr: Throwable? = null) = write(Log.ERROR, tag, msg, tr)

    private fun write(priority: Int, tag: String?, msg: String?, tr: Throwable?) {
        val text = if (tr == null) msg.toString() else msg + '\n' + Log.getStackTraceString(tr)
        Log.println(priority, tag ?: "Trace", text)
    }
}
