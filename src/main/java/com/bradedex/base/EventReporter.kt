/*
 * Sends event requests over the network and retries failed ones from a shared queue. reportEvent
 * makes the first attempt on sendScope. A failed response hands the event and its callback to a
 * new runRetry coroutine on retryScope, which drains the queue, waits out each event's retry
 * interval and counts down its retryCount. Callbacks get true on success and false once the
 * retries are used up. start() launches one draining loop for anything already queued, and stop()
 * cancels the running coroutines in both scopes.
 */
package com.bradedex.base

import android.os.SystemClock
import com.bradedex.utils.Logger
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal object EventReporter {
    private var tag = "EventReporter"

    /**
     * Every runRetry coroutine shares this queue, and several loops may poll it at the same time.
     */
    private var eventQueue: Queue<EventRequestPair> = ConcurrentLinkedQueue()

    // Each queued event keeps the callback of the call that reported it, whichever loop sends it.
    private val eventCallbacks: MutableMap<EventRequestPair, (EventRequestPair?, Boolean) -> Unit> = ConcurrentHashMap()

    /**
     * Lets start() and stop() act only when the state actually changes.
     */
    private var started = AtomicBoolean(false)

    /**
     * Runs first send attempts, and stop() cancels this scope's children together with
     * retryScope's.
     */
    private val sendScope = CoroutineScope(Dispatchers.IO + Job())

    private val retryScope = CoroutineScope(Dispatchers.IO + Job())

    /**
     * Only the call that switches started from true to false cancels the scopes' coroutines, so repeated calls
     * are harmless. The scopes' Jobs stay active, so a later start() can launch again.
     */
    fun stop() {
        if (started.getAndSet(false)) {
            sendScope.coroutineContext.cancelChildren()
            retryScope.coroutineContext.cancelChildren()
        }
    }

    fun start() {
        if (!started.getAndSet(true)) {
            scheduleRetry(null, null)
        }
    }

    private fun scheduleRetry(event: EventRequestPair?, callback: ((eventRequestPair: EventRequestPair?, status: Boolean) -> Unit)?) {
        retryScope.launch {
            runRetry(event, callback)
        }
    }

    /**
     * Returns as soon as the send is launched and does not wait for the result. event.event must
     * be non-null.
     */
    suspend fun reportEvent(event: EventRequestPair, callback: ((eventRequestPair: EventRequestPair?, status: Boolean) -> Unit)?) {
        sendScope.launch {
            event.event!!.lastAttemptedTime = SystemClock.elapsedRealtime()
            val eventSender = NetworkConnection(event.request)
            try {
                val sdkHttpResponse = eventSender.send()
                val res = sdkHttpResponse.getResponseText()
                Logger.d(tag, "Event response - $res")
                if (sdkHttpResponse.hasError()) {
                    Logger.d(tag, "Event Reporting failed. Retry will be attempted")
                    // The callback is passed along so runRetry can store it for the event's final
                    // result.
                    scheduleRetry(event, callback)
                } else {
                    Logger.d(tag, "Event Reporting success. cool!")
                    callback?.invoke(event, true)
                }
            } catch (e: Exception) {
                Logger.d(tag, "reportEvent got error. ${e.message}")
            }
        }
    }

    private suspend fun runRetry(event: EventRequestPair?, callback: ((eventRequestPair: EventRequestPair?, status: Boolean) -> Unit)?) {
        event?.let {
            callback?.let { cb -> eventCallbacks[it] = cb }
            eventQueue.add(it)
        }
        while (!eventQueue.isEmpty()) {
            val processingEventRequestPair = eventQueue.poll() ?: continue
            // Entries without an event are dropped without any callback.
            val processingMvEvent = processingEventRequestPair.event ?: continue
            if (processingMvEvent.retryCount > 0) {
                // lastAttemptedTime is taken from SystemClock.elapsedRealtime(), so the wait uses the same clock
                val offset =
                    processingMvEvent.lastAttemptedTime + processingMvEvent.retryInterval - SystemClock.elapsedRealtime()
                // For example, a last attempt at 10,000 ms with a 15,000 ms interval, checked at
                // 12,000 ms, gives an offset of 13,000, so the loop waits 13 s. An offset of zero
                // or less means the interval has passed, and delay returns at once.
                if (offset < processingMvEvent.retryInterval) {
                    delay(offset)
                }
                Logger.d(
                    tag,
                    "Retry Attempt Remaining - ${processingMvEvent.retryCount}"
                )
                processingMvEvent.lastAttemptedTime = SystemClock.elapsedRealtime()
                val eventSender = NetworkConnection(processingEventRequestPair.request)
                try {
                    val sdkHttpResponse = eventSender.send()
                    if (sdkHttpResponse.hasError()) {
                        // A failure uses up one retry and puts the event at the back of the queue,
                        // so other events are tried in between. With the default count of 3, the
                        // event is sent three more times before the false callback.
                        processingMvEvent.retryCount--
                        eventQueue.add(processingEventRequestPair)
                    } else {
                        eventCallbacks.remove(processingEventRequestPair)?.invoke(processingEventRequestPair, true)
                    }
                } catch (e: Exception) {
                    processingMvEvent.retryCount--
                    eventQueue.add(processingEventRequestPair)
                    Logger.d(tag, "Retry got exception. ${e.message}")
                }
            } else {
                processingMvEvent.retryCount = 0
                // An event that reaches zero retries leaves the queue for good, and remove() lets
                // each stored callback run at most once.
                eventCallbacks.remove(processingEventRequestPair)?.invoke(processingEventRequestPair, false)
            }
        }
    }
}
