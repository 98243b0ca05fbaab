/*
 * Runs named one-shot timers. startTimer launches a coroutine that waits delayTime ms, runs the
 * callback on the main thread and then drops its entry. stopTimer cancels and removes a pending
 * timer by name, and destroy cancels every timer by cancelling the shared scope.
 */
package com.bradedex.base

import com.bradedex.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TimeoutManager {
    /**
     * Waiting happens on the Default dispatcher; the parent Job lets destroy cancel all timers at
     * once.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + Job())
    val timeoutJobs: MutableMap<String, Job> = LinkedHashMap()

    fun <T : Any?> startTimer(
        timeoutScenario: String,
        delayTime: Long,
        callback: suspend () -> T
    ) {
        Logger.log(
            TimeOutTag.tag, ("Start timer " + timeoutScenario + " in "
                    + Thread.currentThread().name)
        )
        val job = scope.launch {
            delay(delayTime)
            // Main.immediate runs the callback without re-dispatching when already on the main
            // thread.
            withContext(Dispatchers.Main.immediate) {
                Logger.log(TimeOutTag.tag, "Timer timed out for $timeoutScenario")
                callback()
            }
            // Removed only after the callback returns, so stopTimer during the callback still
            // finds the entry.
            timeoutJobs.remove(timeoutScenario)
        }
        // Starting the same scenario again replaces the map entry without cancelling the earlier
        // job, so both timers still fire.
        timeoutJobs[timeoutScenario] = job
    }

    fun stopTimer(timeoutScenario: String) {
        Logger.log(
            TimeOutTag.tag, ("Stop timer " + timeoutScenario + " in "
                    + Thread.currentThread().name)
        )
        if (timeoutJobs.containsKey(timeoutScenario)) {
            val job = timeoutJobs.remove(timeoutScenario)
            job?.cancel()
        }
    }

    fun destroy() {
        Logger.log(TimeOutTag.tag, "Destroying timeout manager")
        scope.cancel()
        timeoutJobs.clear()
    }
}
