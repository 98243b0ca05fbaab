/*
 * Tracks a single service binding. acquire binds at most once until release, a refused or throwing
 * bind is undone immediately, and unbind errors are swallowed.
 */
package com.brivelin.sixfootPro.biz.record2

internal class RecordingPrewarmLease(
    private val bind: () -> Boolean,
    private val unbind: () -> Unit
) {
    private var bound = false

    fun acquire() {
        if (bound) return
        bound = true
        val accepted = try {
            bind()
        } catch (e: RuntimeException) {
            false
        }
        if (!accepted) release()
    }

    fun release() {
        if (!bound) return
        bound = false
        try {
            unbind()
        } catch (e: RuntimeException) {
        }
    }
}
