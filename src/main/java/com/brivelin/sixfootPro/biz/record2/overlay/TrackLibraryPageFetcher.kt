package com.brivelin.sixfootPro.biz.record2.overlay

import com.ads.base.utils.Trace
import com.brivelin.sixfoot.lib.net.SixfootFactory
import java.io.IOException
import java.util.concurrent.CancellationException

internal suspend fun TrackListViewModel.fetchTrackLibraryPage(
    keyword: String,
    page: Int,
    category: String?,
    order: String?
): RemoteTrackPage {
    val trimmedKeyword: String = keyword.trim()
    // A blank keyword returns an empty page without a network call.
    if (trimmedKeyword.isBlank()) {
        return RemoteTrackPage(emptyList(), false, 0)
    }

    return try {
        val service: TrackApi = SixfootFactory.getService(TrackApi::class.java)
        // A blank category is sent as null, not as a one-element list.
        val request: TrackSearchV5Request = TrackSearchV5Request(
            trimmedKeyword,
            page,
            20,
            category
                ?.takeIf { value -> !value.isBlank() }
                ?.let { value -> listOf(value) },
            order
        )
        val response: TrackSearchV5Response = service.searchTracksV5(request)
        if (!response.successValue) {
            // A rejected response takes the same catch path as a network error and yields an empty
            // page.
            throw IOException(response.messageValue ?: "Track search rejected")
        }

        val loaded: List<TrackListBean> = response.itemList.orEmpty()
            .mapNotNull { item -> item.toTrackListBean() }
        val nextTotalCount = response.totalValue.coerceAtLeast(loaded.size)
        RemoteTrackPage(
            loaded,
            response.hasMoreValue && loaded.isNotEmpty(),
            nextTotalCount
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Trace.b("TrackListViewModel", "fetchTrackLibraryData failed, keyword=$trimmedKeyword, page=$page", e)
        RemoteTrackPage(emptyList(), false, 0)
    }
}
