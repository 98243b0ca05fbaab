/*
 * Re-renders the list after each following-tab paging state change, but only while the My
 * Following tab is selected; the emitted state itself is never read.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import com.brivelin.sixfootPro.biz.ref.ReferencePagingState

/**
 * SelectTrackActivity - observeFollowingTab collector。
 *
 * 当前为“我的关注”标签时，分页状态变化后重新渲染列表。
 */
internal class ObserveFollowingTabCollector(private val activity: SelectTrackActivity) {

    suspend operator fun invoke(state: ReferencePagingState) {
        if (activity.tab == SelectTrackTab.MyFollowing) {
            activity.renderCurrentList()
        }
    }
}
