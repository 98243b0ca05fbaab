/*
 * Wraps the previous default uncaught-exception handler. Any crash whose stack trace has a frame
 * from a class under BMAX_PACKAGE_PREFIX is reported through CrashManager first, and every crash
 * is then passed on to the wrapped handler.
 */
package com.bradedex.base

import com.bradedex.common.core.crash.CrashManager
import com.bradedex.utils.Logger

class CrashHandler(val mDefaultExceptionHandler: Thread.UncaughtExceptionHandler) : Thread.UncaughtExceptionHandler {
    /**
     * Checks only the frames of the thrown exception itself, not of its causes. One matching class
     * name is enough, and an empty trace gives false.
     */
    private fun isBMaxException(ex: Throwable): Boolean {
        val stackTraceElements: Array<StackTraceElement> = ex.getStackTrace()
        for (element in stackTraceElements) {
            val className: String = element.className
            if (className.startsWith(BMAX_PACKAGE_PREFIX)) {
                return true
            }
        }
        return false
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        if (isBMaxException(ex)) {
            Logger.i(TAG, "Crash due to bmax, will report it")
            // A failure while reporting is logged and swallowed, so the wrapped handler below
            // still runs.
            try {
                CrashManager.instance.reportCrash(thread, ex)
            } catch (e: java.lang.Exception) {
                Logger.i(
                    TAG,
                    "Error in submitting event : (" + ex.message + ")"
                )
            }
        }
        // Runs whether or not the crash was reported, so the process ends the same way it would
        // have without this handler.
        mDefaultExceptionHandler.uncaughtException(thread, ex)
    }

    companion object {
        const val TAG: String = "BMaxCrashHandler"
        const val BMAX_PACKAGE_PREFIX: String = "com.bradedex."
    }
}
