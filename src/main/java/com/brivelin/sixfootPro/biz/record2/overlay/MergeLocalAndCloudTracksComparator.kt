/*
 * Orders tracks newest first by occurTimeSeconds; passing o2 before o1 to compareValues gives the
 * descending order.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

/** 按 occurTimeSeconds 降序排列，等同 `sortedByDescending { it.occurTimeSeconds }`。 */
internal class MergeLocalAndCloudTracksComparator : Comparator<TrackListBean> {
    override fun compare(o1: TrackListBean, o2: TrackListBean): Int =
        compareValues(o2.occurTimeSeconds, o1.occurTimeSeconds)
}
