/*
 * Runs events one at a time on an executor through a bounded queue. offer enqueues under a lock
 * and schedules one drain task when none is pending. drain takes events under the same lock, calls
 * the consumer outside it, and clears the flag only when it finds the queue empty.
 */
package com.brivelin.v2.recording.runtime

import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialRecordingEventDispatcher<T>(
    private val capacity: Int,
    private val executor: Executor,
    private val consumer: (RecordingRuntimeEvent<T>) -> Unit,
    private val errorHandler: (RuntimeException) -> Unit = {}
) : RecordingEventDispatcher<T> {

    private val lock = Any()
    private val queue = ArrayDeque<RecordingRuntimeEvent<T>>()
    private var drainScheduled = false

    init {
        require(capacity > 0)
    }

    override fun offer(event: RecordingRuntimeEvent<T>): RecordingDispatchResult {
        synchronized(lock) {
            // A full queue never takes the event: business commands are reported as rejected and
            // shadow diagnostics as dropped.
            if (queue.size >= capacity) {
                return when (event.priority) {
                    RecordingRuntimeEventPriority.BUSINESS_COMMAND ->
                        RecordingDispatchResult.REJECTED_BUSINESS_QUEUE_FULL
                    RecordingRuntimeEventPriority.SHADOW_DIAGNOSTIC ->
                        RecordingDispatchResult.DROPPED_SHADOW_QUEUE_FULL
                }
            }

            queue.addLast(event)
            if (drainScheduled) {
                return RecordingDispatchResult.ENQUEUED
            }

            drainScheduled = true
            try {
                executor.execute { drain() }
            } catch (error: RuntimeException) {
                queue.removeLastOccurrence(event)
                drainScheduled = false
                return RecordingDispatchResult.REJECTED_RUNTIME_UNAVAILABLE
            }
        }
        return RecordingDispatchResult.ENQUEUED
    }

    private fun drain() {
        while (true) {
            val event = synchronized(lock) {
                // The flag is cleared under the same lock that offer uses, so an event added after
                // this sees false and schedules a new drain.
                if (queue.isEmpty()) {
                    drainScheduled = false
                    return
                }
                queue.removeFirst()
            }

            try {
                consumer(event)
            } catch (error: RuntimeException) {
                errorHandler(error)
            }
        }
    }
}
