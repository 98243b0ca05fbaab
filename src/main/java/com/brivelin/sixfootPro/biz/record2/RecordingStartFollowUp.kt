/*
 * A Runnable that does its work at most once for the session it belongs to. It does nothing after
 * cancel or completion, finishes without work when the session is stale, and passes itself to
 * retry while not ready.
 */
package com.brivelin.sixfootPro.biz.record2

class RecordingStartFollowUp(
    private val isCurrentSession: () -> Boolean,
    private val work: () -> Unit,
    private val isReady: () -> Boolean = { true },
    private val retry: (Runnable) -> Unit = {}
) : Runnable {
    private var completed = false

    fun cancel() {
        completed = true
    }

    override fun run() {
        when {
            completed -> Unit
            !isCurrentSession() -> completed = true
            !isReady() -> retry(this)
            else -> {
                completed = true
                work()
            }
        }
    }
}
