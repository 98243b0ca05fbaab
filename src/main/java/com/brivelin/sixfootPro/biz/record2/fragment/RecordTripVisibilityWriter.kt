/*
 * Orders visibility writes: each enqueue launches a job in the given scope that first joins the
 * job from the previous call, so persist calls run in call order.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class RecordTripVisibilityWriter(
    private val scope: CoroutineScope,
) {

    private var lastJob: Job? = null

    fun enqueue(
        visible: Boolean,
        persist: suspend (Int) -> Unit,
    ): Job {
        val previous = lastJob
        val job = scope.launch {
            // Writes run one after another in call order
            previous?.join()
            persist(
                if (visible) 0 else 1,
            )
        }
        lastJob = job
        return job
    }
}
