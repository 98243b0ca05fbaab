/*
 * Passes the incoming libraryAppendError flag to setLibraryExhausted, then re-renders the current
 * list whichever tab is selected.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

/**
 * SelectTrackActivity - observeLibraryExhausted collector。
 *
 * 更新轨迹库的取尽状态后重新渲染当前列表。
 */
internal class ObserveLibraryExhaustedCollector(private val activity: SelectTrackActivity) {

    suspend operator fun invoke(libraryAppendError: Boolean) {
        activity.setLibraryExhausted(libraryAppendError)
        activity.renderCurrentList()
    }
}
