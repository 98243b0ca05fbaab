package com.bradedex.utils

import android.util.Log as AndroidLog

/**
 * Static logger of the ad SDK glue. Each message has a level: 1 for what the publisher must see
 * (misuse, errors), 2 for the flow, 3 for details. [setLevel] picks what is written: 0 nothing,
 * 1 level-1 messages only, 2 everything.
 */
object Logger {
    @Volatile
    private var level = 1

    @JvmStatic
    fun setLevel(level: Int) {
        this.level = level
    }

    /** Whether a message of [messageLevel] is written at the current level. */
    @JvmStatic
    fun isLoggable(messageLevel: Int): Boolean = level > 0 && (messageLevel <= 1 || level >= 2)

    @JvmStatic
    @JvmOverloads
    fun logWithLevel(messageLevel: Int, tag: String?, logs: String?, tr: Throwable? = null) {
        if (!isLoggable(messageLevel)) return
        val priority = when (messageLevel) {
            1 -> AndroidLog.WARN
            2 -> AndroidLog.INFO
            else -> AndroidLog.DEBUG
        }
        val text = if (tr == null) logs.toString() else logs + '\n' + AndroidLog.getStackTraceString(tr)
        AndroidLog.println(priority, tag ?: "[BMaxSDK]", text)
    }

    @JvmStatic
    @JvmOverloads
    fun log(level: Byte, tag: String?, logs: String?, tr: Throwable? = null) = logWithLevel(level.toInt(), tag, logs, tr)

    @JvmStatic
    @JvmOverloads
    fun log(tag: String?, logs: String?, tr: Throwable? = null) = logWithLevel(2, tag, logs, tr)

    @JvmStatic
    fun print(level: Byte, tag: String?, logs: String?) = logWithLevel(level.toInt(), tag, logs)

    @JvmStatic
    fun i(tag: String?, logs: String?) = logWithLevel(2, tag, logs)

    @JvmStatic
    fun info(tag: String?, logs: String?) = logWithLevel(2, tag, logs)

    @JvmStatic
    fun d(tag: String?, logs: String?) = logWithLevel(3, tag, logs)

    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, logs: String?, tr: Throwable? = null) = logWithLevel(1, tag, logs, tr)
}
