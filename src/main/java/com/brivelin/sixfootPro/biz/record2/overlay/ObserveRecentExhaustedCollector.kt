/*
 * Passes the incoming recentTracksFetchError flag to setRecentExhausted, then re-renders the
 * current list on every emission, whatever tab is selected.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

/**
 * SelectTrackActivity - observeRecentExhausted collector。
 *
 * 更新最近轨迹的取尽状态后重新渲染当前列表。
 */
internal class ObserveRecentExhaustedCollector(private val activity: SelectTrackActivity) {

    suspend operator fun invoke(recentTracksFetchError: Boolean) {
        activity.setRecentExhausted(recentTracksFetchError)
        activity.renderCurrentList()
    }
}
