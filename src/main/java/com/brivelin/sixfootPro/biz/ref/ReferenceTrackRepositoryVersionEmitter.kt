/*
 * Adapts a ProducerScope into a FlowCollector of Long, so each emitted value is sent into the
 * producer's channel, suspending while it cannot accept.
 */
package com.brivelin.sixfootPro.biz.ref

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

private class ReferenceTrackRepositoryVersionEmitter(
	private val producer: ProducerScope<Long>
) : FlowCollector<Long> {
	suspend fun emitTimestamp(value: Long) {
		producer.send(value)
	}

	override suspend fun emit(value: Long) {
		emitTimestamp(value)
	}
}
