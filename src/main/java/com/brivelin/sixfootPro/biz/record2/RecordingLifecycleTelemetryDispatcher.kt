/*
 * Runs telemetry events off the caller's thread on an executor. Any RuntimeException from an
 * event, or from a rejected submission, goes to a failure callback, and errors thrown by that
 * callback are swallowed. The no-argument constructor builds one background thread with a queue of
 * 32. Once 32 events are waiting behind the running one, AbortPolicy rejects the next and post
 * returns false. After close, post returns false, and an ExecutorService worker is shut down so
 * that queued events can still finish.
 */
package com.brivelin.sixfootPro.biz.record2

import android.os.Process
import android.util.Log
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

internal class RecordingLifecycleTelemetryDispatcher(
    private val worker: Executor,
    private val reportFailure: (RuntimeException) -> Unit,
) : AutoCloseable {
    constructor() : this(
        worker = ThreadPoolExecutor(
            /* corePoolSize = */ 1,
            /* maximumPoolSize = */ 1,
            /* keepAliveTime = */ 0L,
            /* unit = */ TimeUnit.MILLISECONDS,
            /* workQueue = */ ArrayBlockingQueue<Runnable>(32),
            /* threadFactory = */ { runnable -> newTelemetryThread(runnable) },
            /* handler = */ ThreadPoolExecutor.AbortPolicy(),
        ),
        reportFailure = ::logFailure,
    )

    /**
     * close sets this once, and post reads it without locking. A post that races with close can
     * still reach a shut-down executor, be rejected and return false.
     */
    private val closed = AtomicBoolean(false)

    fun post(event: Runnable): Boolean {
        if (closed.get()) {
            return false
        }

        return try {
            worker.execute { runSafely(event, this) }
            true
        } catch (failure: RuntimeException) {
            notifyFailure(failure)
            false
        }
    }

    override fun close() {
        closed.set(true)
        // A plain Executor worker has no shutdown and is left running.
        when (worker) {
            is ExecutorService -> worker.shutdown()
        }
    }

    private fun notifyFailure(failure: RuntimeException) {
        try {
            reportFailure(failure)
        } catch (e: RuntimeException) {
            // Failures of the failure reporter itself are ignored.
        }
    }

    private companion object {
        private fun newTelemetryThread(runnable: Runnable): Thread {
            return Thread(
                { runWithPriority(runnable) },
                "record-lifecycle-telemetry",
            )
        }

        private fun runWithPriority(runnable: Runnable) {
            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            } catch (e: RuntimeException) {
                // Lowering the priority is best-effort; the event still runs.
            }
            runnable.run()
        }

        private fun logFailure(failure: RuntimeException) {
            // Only the exception's class name is logged, not its message.
            Log.w(
                "RecordingTelemetry",
                "legacy_event_failed category=${failure::class.java.simpleName}",
            )
        }

        private fun runSafely(
            event: Runnable,
            dispatcher: RecordingLifecycleTelemetryDispatcher,
        ) {
            try {
                event.run()
            } catch (failure: RuntimeException) {
                dispatcher.notifyFailure(failure)
            }
        }
    }
}
