/*
 * Runs log-upload preparation work on a single daemon thread, with at most two tasks waiting. A
 * queue overflow or an exception from a task is reported through onFailure rather than thrown to
 * the caller.
 */
package com.brivelin.sixfootPro.utils

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class LoganPreparationDispatcher : AutoCloseable {
    private val executor = ThreadPoolExecutor(
        1,
        1,
        30L,
        TimeUnit.SECONDS,
        ArrayBlockingQueue(2),
        ThreadFactory { runnable -> Thread(runnable, "logan-upload-prepare").also { it.isDaemon = true } },
        ThreadPoolExecutor.AbortPolicy()
    ).apply {
        // The idle worker ends after 30 seconds, so no thread stays alive between uploads.
        allowCoreThreadTimeOut(true)
    }

    fun submit(onFailure: () -> Unit, prepare: () -> Unit) {
        try {
            executor.execute {
                try {
                    prepare()
                } catch (e: Exception) {
                    // The failure callback runs on the worker thread; only Exception is caught
                    // here.
                    onFailure()
                }
            }
        } catch (e: RejectedExecutionException) {
            // With one task running and two queued, a fourth submit is rejected by AbortPolicy and
            // reported here on the caller's thread; the same happens after close.
            onFailure()
        }
    }

    override fun close() {
        // shutdown lets running and queued tasks finish, while any later submit is rejected.
        executor.shutdown()
    }
}
