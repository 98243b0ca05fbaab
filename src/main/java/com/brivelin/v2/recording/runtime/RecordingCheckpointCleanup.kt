/*
 * Runs a cleanup Callable on an executor and returns a CompletableFuture holding a status, a stage
 * string and an exception class name. enqueue turns exceptions from running the cleanup or from
 * submitting it into a Result, so the future is completed instead of failing. afterDrain then
 * reads that future without blocking and says why it holds no result. The stage string records
 * where the outcome came from: enqueue, cleanup, drain or completion.
 */
package com.brivelin.v2.recording.runtime

import androidx.compose.runtime.internal.StabilityInferred
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

/**
 * Runs checkpoint cleanup on an executor and reports its outcome as a [Result]
 * instead of throwing. A cleanup task whose future was cancelled before it
 * started does not run.
 */
@StabilityInferred(parameters = 1)
object RecordingCheckpointCleanup {
    enum class Status {
        SUCCESS,
        FAILED,
        REJECTED,
        TIMED_OUT,
        CANCELLED,
        NOT_COMPLETED,
    }

    @StabilityInferred(parameters = 1)
    data class Result(
        val status: Status,
        val stage: String? = null,
        val exceptionType: String? = null,
    )

    @JvmStatic
    fun afterDrain(
        future: CompletableFuture<Result>,
        dispatcherStopped: Boolean,
    ): Result = try {
        /**
         * getNow(null) does not block, and null means the cleanup has not finished yet.
         */
        if (future.isCancelled) Result(Status.CANCELLED, "drain")
        else future.getNow(null) ?: when {
            // These checks run in order: a stopped dispatcher is NOT_COMPLETED even when the
            // thread is interrupted, and TIMED_OUT applies only when neither holds.
            dispatcherStopped -> Result(Status.NOT_COMPLETED, "drain")
            Thread.currentThread().isInterrupted -> Result(Status.CANCELLED, "drain")
            else -> Result(Status.TIMED_OUT, "drain")
        }
    } catch (error: CancellationException) {
        // This catches a cancellation that happens between the isCancelled check and the read.
        Result(Status.CANCELLED, "drain", error::class.java.simpleName)
    } catch (error: RuntimeException) {
        // A future completed exceptionally makes getNow throw a CompletionException, which is
        // reported here.
        Result(Status.FAILED, "completion", error::class.java.simpleName)
    }

    @JvmStatic
    fun enqueue(
        executor: Executor,
        cleanup: Callable<Result>,
    ): CompletableFuture<Result> {
        val completion = CompletableFuture<Result>()
        try {
            executor.execute {
                if (!completion.isCancelled) {
                    val result = try {
                        cleanup.call()
                    } catch (error: CancellationException) {
                        Result(Status.CANCELLED, "cleanup", error::class.java.simpleName)
                    } catch (error: Exception) {
                        // Only Exception is caught here, so an Error from the cleanup is not
                        // turned into a Result.
                        Result(Status.FAILED, "cleanup", error::class.java.simpleName)
                    }
                    completion.complete(result)
                }
            }
        } catch (error: RejectedExecutionException) {
            // A rejected submission completes the future before it is returned, so afterDrain sees
            // REJECTED rather than a timeout.
            completion.complete(
                Result(Status.REJECTED, "enqueue", error::class.java.simpleName)
            )
        } catch (error: RuntimeException) {
            completion.complete(
                Result(Status.FAILED, "enqueue", error::class.java.simpleName)
            )
        }
        return completion
    }
}
