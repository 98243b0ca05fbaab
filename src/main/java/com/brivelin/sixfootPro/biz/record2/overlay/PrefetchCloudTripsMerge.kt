/*
 * Hands cloud tracks, current local tracks and the result's total count to mergeCloudPage.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

internal fun TrackListViewModel.prefetchCloudTripsMerge(
    cloudTracks: List<TrackListBean>,
    result: MyTrackLoadResult,
) {
    mergeCloudPage(
        localTracks(),
        cloudTracks,
        result.totalCount,
    )
}
