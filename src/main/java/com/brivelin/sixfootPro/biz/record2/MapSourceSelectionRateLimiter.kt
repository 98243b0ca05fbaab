/*
 * Throttles selections. A new value is emitted at once and starts a cooldown coroutine in the
 * given scope. During the cooldown, each request overwrites a single queued slot. When the delay
 * ends, the queued value is emitted and a new cooldown starts. selectNow skips the throttle,
 * cancelling the cooldown and clearing the queue.
 */
package com.brivelin.sixfootPro.biz.record2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Passes a new selection on at once; while the cooldown runs, only the newest
 * request is kept and passed on when the cooldown ends.
 */
internal class MapSourceSelectionRateLimiter<T>(
    private val scope: CoroutineScope,
    minCooldownMillis: Long,
    private val onSelection: (T) -> Unit,
) {
    data class PendingSelection<T>(val value: T)

    private val cooldownMillis: Long = minCooldownMillis.coerceAtLeast(0L)
    private var lastSelection: PendingSelection<T>? = null
    private var queuedSelection: PendingSelection<T>? = null
    private var cooldownJob: Job? = null

    fun selectNow(value: T) {
        cooldownJob?.cancel()
        cooldownJob = null
        queuedSelection = null
        emitSelection(value)
    }

    fun requestSelection(value: T) {
        // A value equal to the last emitted one is dropped and also clears the queue. So if A was
        // emitted and B queued, a later request for A leaves nothing to emit.
        if (lastSelection?.value == value) {
            queuedSelection = null
            return
        }

        if (cooldownJob == null) {
            emitSelection(value)
            startCooldown()
        } else {
            queuedSelection = PendingSelection(value)
        }
    }

    private fun emitSelection(value: T) {
        lastSelection = PendingSelection(value)
        onSelection(value)
    }

    private fun startCooldown() {
        cooldownJob = scope.launch {
            delay(cooldownMillis)
            // Cleared before the queue check, so with nothing queued the next request emits at
            // once.
            cooldownJob = null
            val queued = queuedSelection ?: return@launch
            queuedSelection = null
            emitSelection(queued.value)
            startCooldown()
        }
    }
}
