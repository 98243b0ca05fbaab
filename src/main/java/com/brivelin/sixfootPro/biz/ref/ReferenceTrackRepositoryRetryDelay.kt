/*
 * Retry predicate that always retries after waiting (attempt + 1) seconds, capped at 30, e.g.
 * attempt 0 waits 1000 ms.
 */
package com.brivelin.sixfootPro.biz.ref

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

private class ReferenceTrackRepositoryRetryDelay {
	suspend fun invokeSuspendFor(collector: FlowCollector<Long>, cause: Throwable, attempt: Long): Boolean {
		val delayMs = minOf(30_000L, (attempt + 1) * 1_000L)
		delay(delayMs)
		return true
	}
}
