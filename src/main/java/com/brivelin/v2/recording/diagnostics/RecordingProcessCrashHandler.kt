/*
 * Handles uncaught exceptions by passing each crash to the dispatcher, which may report it along
 * with the crashing thread or forward it to the previously installed handler.
 */
package com.brivelin.v2.recording.diagnostics

import com.brivelin.sixfoot.utils.CrashExceptionDispatcher

class RecordingProcessCrashHandler(
    private val previous: Thread.UncaughtExceptionHandler,
    internal val dispatcher: CrashExceptionDispatcher = CrashExceptionDispatcher(),
    private val report: (Throwable, Thread) -> Unit
) : Thread.UncaughtExceptionHandler {

    @Suppress("TooGenericExceptionCaught")
    override fun uncaughtException(thread: Thread, error: Throwable) {
        dispatcher.dispatch(
            error = error,
            report = { crash -> report(crash, thread) },
            forward = { crash -> previous.uncaughtException(thread, crash) }
        )
    }

}
