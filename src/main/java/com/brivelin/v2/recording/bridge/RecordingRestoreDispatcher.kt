/*
 * Runs a single restore load on a worker executor and reports the outcome on a main executor,
 * dropping callbacks once closed. The no-argument constructor uses a named single-thread worker
 * and the main looper.
 */
package com.brivelin.v2.recording.bridge

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Consumer

class RecordingRestoreDispatcher(
    private val worker: Executor,
    private val main: Executor,
) : AutoCloseable {

    private val closed = AtomicBoolean(false)
    private val started = AtomicBoolean(false)

    constructor() : this(
        worker = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "record-track-restore")
        },
        main = Handler(Looper.getMainLooper()).let { handler ->
            Executor { runnable -> handler.post(runnable) }
        },
    )

    fun start(
        load: Callable<Boolean>,
        ready: Runnable,
        failed: Consumer<Throwable>,
    ) {
        // Only the first start before close takes effect; later calls return silently.
        if (closed.get() || !started.compareAndSet(false, true)) return
        worker.execute {
            if (closed.get()) return@execute
            try {
                // The Boolean result of load is ignored; only a thrown Exception counts as
                // failure.
                load.call()
            } catch (error: Exception) {
                main.execute {
                    if (!closed.get()) failed.accept(error)
                }
                return@execute
            }
            main.execute {
                // Closed is checked again on the main thread because close may run between posting
                // and execution.
                if (closed.get()) return@execute
                ready.run()
            }
        }
    }

    override fun close() {
        closed.set(true)
        (worker as? ExecutorService)?.shutdown()
    }
}
