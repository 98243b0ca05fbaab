/*
 * Runs blocking coroutines under one shared Job so that cancel() cancels them, and isDone reports
 * true once that job is no longer active.
 */
package com.brivelin.sixfootPro.biz.marker.data

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

internal class OfflineAreaDownloadLifetime {
    private val job: CompletableJob = Job()

    fun <T> runBlocking(block: suspend () -> T): T =
        kotlinx.coroutines.runBlocking(job) { block() }

    fun cancel() {
        job.cancel()
    }

    fun isDone(): Boolean = !job.isActive
}
