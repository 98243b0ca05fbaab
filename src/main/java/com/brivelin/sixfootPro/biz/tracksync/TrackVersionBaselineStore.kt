/*
 * Stores baselines keyed by local track id. By default, updateBaseline simply overwrites the whole
 * entry through saveBaseline.
 */
package com.brivelin.sixfootPro.biz.tracksync

/** 本地轨迹与云端上次同步的版本基线持久化。 */
interface TrackVersionBaselineStore {
    fun getBaseline(trackId: Long): TrackVersionBaseline?
    fun removeBaseline(trackId: Long)
    fun saveBaseline(trackId: Long, baseline: TrackVersionBaseline)
    fun updateBaseline(trackId: Long, baseline: TrackVersionBaseline) {
        saveBaseline(trackId, baseline)
    }
    fun setSyncPending(trackId: Long, pending: Boolean)
}
