package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.biz.mine.TrackListUiHelper
import com.brivelin.sixfootPro.biz.record2.overlay.MyTrackFilter

/**
 * MY_TRACKS is the only source that depends on the filter; any filter other than Local sorts as
 * cloud tracks.
 */
fun mapToSortSource(
    source: NavigationPickerSource,
    myTrackFilter: MyTrackFilter
): TrackListUiHelper.SortSource =
    when (source) {
        NavigationPickerSource.LIBRARY -> TrackListUiHelper.SortSource.CLOUD_TRACK
        NavigationPickerSource.FOLLOWING -> TrackListUiHelper.SortSource.TRACKING
        NavigationPickerSource.COLLECTION -> TrackListUiHelper.SortSource.FAVORITE
        NavigationPickerSource.MY_TRACKS -> if (myTrackFilter == MyTrackFilter.Local) {
            TrackListUiHelper.SortSource.LOCAL_TRACK
        } else {
            TrackListUiHelper.SortSource.CLOUD_TRACK
        }

        NavigationPickerSource.RECENT -> TrackListUiHelper.SortSource.RECENT
    }

const val halfScale = 0.5f

/**
 * Truncates toward zero after scaling, so 7 becomes 3 and -7 becomes -3.
 */
fun Int.halve(): Int = (this * halfScale).toInt()
