package com.brivelin.sixfootPro.biz.record2.overlay

import com.ads.base.utils.Trace
import com.brivelin.sixfoot.http.response.ResponseTrackMine
import com.brivelin.sixfoot.lib.net.SixfootFactory
import java.util.concurrent.CancellationException

internal suspend fun TrackListViewModel.fetchCollectedPage(
    keyword: String,
    page: Int
): RemoteTrackPage {
    return try {
        val response: ResponseTrackMine? =
            SixfootFactory.getService(TrackApi::class.java)
                .searchCollectedTracks(keyword, page, 20)
        // A null response gives an empty page with no further pages.
        if (response == null) {
            RemoteTrackPage(emptyList(), false, 0)
        } else {
            val loaded: List<TrackListBean> =
                response.data?.map { trip ->
                    mapToTrackListBean(0, trip, false)
                }.orEmpty()
            // The count never drops below the number of items this page returned.
            val nextTotalCount = response.count.coerceAtLeast(loaded.size)
            // With a page size of 20, page 2 and a count of 45 give 40 < 45, so more pages remain.
            RemoteTrackPage(
                loaded,
                page * 20 < nextTotalCount,
                nextTotalCount
            )
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of returning an empty page.
        throw e
    } catch (e: Exception) {
        Trace.b("TrackListViewModel", "fetchCollectedPage failed, keyword=$keyword, page=$page", e)
        RemoteTrackPage(emptyList(), false, 0)
    }
}
