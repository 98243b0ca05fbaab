/*
 * Runs one delayed collapse at a time in the given scope, and each new schedule cancels the
 * previous job.
 */
package com.brivelin.sixfootPro.biz.record2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class RecordStartSheetAutoCollapse(
    private val scope: CoroutineScope,
) {
    private var scheduledJob: Job? = null

    fun scheduleCollapse(
        canCollapse: () -> Boolean,
        collapse: () -> Unit,
    ) {
        cancelScheduled()
        // Collapses after 3 seconds unless cancelled or rescheduled meanwhile.
        scheduledJob = scope.launch {
            delay(3000L)
            // The handle is cleared first, so a cancelScheduled call made from inside collapse
            // will not cancel this running job.
            scheduledJob = null
            if (canCollapse()) {
                collapse()
            }
        }
    }

    fun cancelScheduled() {
        scheduledJob?.cancel()
        scheduledJob = null
    }
}
