/*
 * Stores each new collection count on the activity, then re-renders the list only while the My
 * Collection tab is selected; other tabs skip the redraw.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

/**
 * SelectTrackActivity - observeCollectionCount collector。
 *
 * 更新收藏数量，当前为“我的收藏”标签时重新渲染列表。
 */
internal class ObserveCollectionCountCollector(private val activity: SelectTrackActivity) {

    suspend operator fun invoke(count: Int) {
        activity.setCollectionCount(count)
        if (activity.tab == SelectTrackTab.MyCollection) {
            activity.renderCurrentList()
        }
    }
}
