/*
 * Restarts track loading on every emitted value: the model's pending load job is cancelled and
 * cleared before loadTracks runs. The emitted Long itself is never read.
 */
package com.brivelin.sixfootPro.biz.record2

import kotlinx.coroutines.flow.FlowCollector

/** 采样点变化时，取消上一次加载任务并重新加载。 */
internal class SampledTrackCollector(
    private val model: TrackOverlayViewModel,
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        model.loadJob?.cancel()
        model.loadJob = null
        model.loadTracks()
    }
}
