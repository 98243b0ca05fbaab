/*
 * Runs a map teardown once: an optional dispatcher runs clear, which then posts destroy to the
 * main thread. Atomic flags keep each stage to a single run, even across repeated or concurrent
 * calls. isDestroyed turns true only after destroy returns without throwing.
 */
package com.brivelin.sixfootPro.biz.record2

import java.util.concurrent.atomic.AtomicBoolean

internal class RecordMapDestroySequence {
    private val runStarted = AtomicBoolean(false)
    private val clearStarted = AtomicBoolean(false)
    private val destroyStarted = AtomicBoolean(false)
    private val destroyed = AtomicBoolean(false)

    fun isDestroyed(): Boolean = destroyed.get()

    fun run(
        dispatch: ((() -> Unit) -> Unit)?,
        clear: () -> Unit,
        postToMain: (() -> Unit) -> Unit,
        destroy: () -> Unit,
        onFailure: (Throwable) -> Unit
    ) {
        // Only the first call goes on; later calls return at once, even if the first one failed.
        if (!runStarted.compareAndSet(false, true)) return

        val runDestroy = {
            if (destroyStarted.compareAndSet(false, true)) {
                try {
                    destroy()
                    destroyed.set(true)
                } catch (t: Exception) {
                    onFailure(t)
                }
            }
            Unit
        }

        // With no dispatcher, clear is skipped and destroy runs synchronously on the calling
        // thread.
        if (dispatch == null) {
            runDestroy()
            return
        }

        try {
            dispatch {
                if (clearStarted.compareAndSet(false, true)) {
                    try {
                        clear()
                        postToMain(runDestroy)
                    } catch (t: Exception) {
                        onFailure(t)
                    }
                }
            }
        } catch (t: Exception) {
            onFailure(t)
        }
    }
}
