/*
 * Retry predicate for the version flow that always retries, waiting one second per attempt, up to
 * 30 seconds.
 */
package com.brivelin.sixfootPro.biz.ref

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

private class ReferenceTrackRepositoryVersionRetryDelay {
	suspend fun invokeSuspendFor(collector: FlowCollector<Long>, cause: Throwable, attempt: Long): Boolean {
		val delayMs = minOf(30_000L, (attempt + 1) * 1_000L)
		delay(delayMs)
		return true
	}
}
