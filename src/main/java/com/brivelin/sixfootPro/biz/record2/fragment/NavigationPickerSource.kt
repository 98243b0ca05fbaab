package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.biz.record2.overlay.MyTrackFilter
import com.brivelin.sixfootPro.biz.mine.TrackListUiHelper

/**
 * Tabs of the track picker in the overlay/navigation panel, in tab order.
 */
enum class NavigationPickerSource(val title: String) {
    FOLLOWING("跟随"),
    LIBRARY("轨迹库"),
    MY_TRACKS("我的轨迹"),
    COLLECTION("收藏"),
    RECENT("最近浏览");

    fun sortSourceFor(myTrackFilter: MyTrackFilter): TrackListUiHelper.SortSource =
        mapToSortSource(this, myTrackFilter)
}
