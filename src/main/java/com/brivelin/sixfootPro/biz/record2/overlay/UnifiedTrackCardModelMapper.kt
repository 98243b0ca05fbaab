/*
 * Turns one track detail response into the TrackListBean shown on a track card, choosing fallbacks
 * for id, address, cover, avatar and source format and formatting distance, duration, ascent and
 * date for display. The single entry point reads only its arguments and keeps no state, so calls
 * may come in any order.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfootPro.biz.record2.SportType
import com.brivelin.sixfootPro.utils.NormalizedTrackSource
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.sixfootPro.utils.TrackSource

/**
 * 将 ResponseTrackDetail 映射为 TrackListBean 的统一映射器。
 */
object UnifiedTrackCardModelMapper {

    /**
     * JvmOverloads lets Java callers omit trailing defaults; timeMillis defaults to
     * response.occurtime and ends up in additionTimeSeconds.
     */
    @JvmStatic
    @JvmOverloads
    fun buildTrackListBean(
        response: ResponseTrackDetail,
        count: Int = 0,
        isLocal: Boolean = false,
        timeMillis: Long = response.occurtime,
        addressOverride: String = "",
        localId: Long = 0L,
        additionalSearchIds: Collection<Long> = emptyList()
    ): TrackListBean {
        val trackId = firstPositive(localId, response.trip_id, response.id)
        val stringDateTime = DateTimeUtils.getYYYYMMDDHHMMDateTime(
            DateTimeUtils.getUTC(response.occurtime)
        )
        // Only the part before the first space is kept as the date; a string with no space is used
        // whole.
        val dateTimeItems = stringDateTime.split(" ")

        // 地址优先使用传入值，其次起点名称，最后终点名称
        val startLocation = addressOverride.ifBlank {
            // orEmpty makes a null name count as blank, so an address of "" is possible when every
            // name is missing.
            response.start_place_name.orEmpty().ifBlank { response.end_place_name.orEmpty() }
        }
        val normalizedSource = TrackSource.resolve(
            response.source,
            response.activity,
            response.name
        )
        // Every normalized source other than IMPORTED and ROUTE_PLANNING is labelled "recorded".
        val resolvedSource = when (normalizedSource) {
            NormalizedTrackSource.IMPORTED -> "imported"
            NormalizedTrackSource.ROUTE_PLANNING -> "route_planning"
            else -> "recorded"
        }

        val resolvedIsLocal = isLocal
        // A positive count wins; ResponseTrackDetail carries no footprint counts of its own.
        val footprintsCount = count.coerceAtLeast(0)
        val avatar = response.creator_avatar.orEmpty().ifBlank { response.avatar.orEmpty() }

        // isPublic is true only for is_public == 1, and likeNum is clamped at zero. For
        // sourceFormat, a non-null data_source wins even when it is empty.
        return TrackListBean(
            isLocal = resolvedIsLocal,
            tripId = trackId,
            // Cover: the photo, else the route sketch; the sketch is also the route thumbnail.
            url = response.img_url.orEmpty().ifBlank { response.sketch_url.orEmpty() },
            fallbackCoverUrl = response.sketch_url.orEmpty(),
            routeThumbUrl = response.sketch_url.orEmpty(),
            title = response.name.orEmpty(),
            distance = TrackDataFormater.formatDistanceKm(response.distance),
            duration = TrackDataFormater.formatDuration(response.duration),
            date = dateTimeItems.firstOrNull().orEmpty(),
            ascent = TrackDataFormater.formatElevation(response.accum_uphill),
            sportType = SportType.fromTag(response.activity.orEmpty()).title,
            sportLever = response.difficulty.orEmpty(),
            isPublic = response.is_public == 1,
            likeNum = response.favorite_times.coerceAtLeast(0),
            commentNum = response.comment_times,
            uploaded = true,
            footprintSize = footprintsCount,
            address = startLocation,
            endAddress = response.end_place_name.orEmpty(),
            occurTimeSeconds = response.occurtime,
            additionTimeSeconds = timeMillis,
            authorId = response.creator_id,
            authorName = response.creator.orEmpty(),
            authorAvatar = avatar,
            sourceFormat = response.data_source ?: response.data_srouce.orEmpty(),
            sourceCategory = resolvedSource,
            searchableIds = buildSet {
                // The set drops duplicates, filterTo keeps only positive ids, and LinkedHashSet
                // keeps them in insertion order; localId 0, trip_id 5, id 5 and extras [7] give
                // {5, 7}.
                add(localId)
                add(response.trip_id)
                add(response.id)
                addAll(additionalSearchIds)
            }.filterTo(LinkedHashSet()) { it > 0L }
        )
    }
}
