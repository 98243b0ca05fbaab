/*
 * Collects versionFlow and sends every value into the producer until collection ends, fails or is
 * cancelled.
 */
package com.brivelin.sixfootPro.biz.ref

import kotlinx.coroutines.channels.ProducerScope

private suspend fun forwardVersions(repository: ReferenceTrackRepository, producer: ProducerScope<Long>) {
	repository.versionFlow.collect(ReferenceTrackRepositoryVersionEmitter(producer))
}
