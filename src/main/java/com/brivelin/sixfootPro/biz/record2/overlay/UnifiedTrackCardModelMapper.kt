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
        // localId is passed first, so it takes priority over trip_id and id.
        val trackId = firstPositive(localId, response.trip_id, response.id)
        // The top-level value is used only when above 0, then extend's, else 0. Negative values
        // end as 0.
        val resolvedFavoriteTimes = when {
            response.favorite_times > 0 -> response.favorite_times
            (response.extend?.favorite_times ?: 0) > 0 -> response.extend?.favorite_times ?: 0
            else -> 0
        }
        // The date comes from occurtime, never from timeMillis. timeMillis only fills time.
        val stringDateTime = DateTimeUtils.getYYYYMMDDHHMMDateTime(
            DateTimeUtils.getUTC(response.occurtime)
        )
        // Only the first space-separated part, the date, is used. With no space, the whole string
        // is used.
        val dateTimeItems = stringDateTime.split(" ")

        // 地址优先使用传入值，其次起点名称，最后终点名称
        val startLocation = addressOverride.ifBlank {
            response.start_place_name.orEmpty().ifBlank { response.end_place_name.orEmpty() }
        }
        val normalizedSource = TrackSource.resolve(
            response.source,
            response.activity,
            response.name
        )
        // Any other source maps to "recorded".
        val resolvedSource = when (normalizedSource) {
            NormalizedTrackSource.IMPORTED -> "imported"
            NormalizedTrackSource.ROUTE_PLANNING -> "route_planning"
            else -> "recorded"
        }

        val resolvedIsLocal = isLocal
        // A positive count wins. Otherwise the larger footprint count is used, not the sum: pic 3
        // and txt 5 give 5.
        val footprintsCount = count.takeIf { it > 0 } ?: maxOf(response.pic_footprint_count, response.txt_footprint_count)
        val avatar = response.creator_avatar.orEmpty().ifBlank { response.avatar.orEmpty() }

        return TrackListBean(
            isLocal = resolvedIsLocal,
            trackId = trackId,
            local_thumbnail_image_url = response.thumbnailCover,
            local_thumbnail_sketch_url = response.sketch_url,
            local_thumbnail_img_url = response.img_url.orEmpty(),
            cover_image = response.cover_key.orEmpty().ifBlank {
                // Null or blank fields are skipped in this order. If all are blank, the cover is
                // empty.
                response.cover_image.orEmpty().ifBlank {
                    response.img_url.orEmpty().ifBlank {
                        response.local_cover_image.orEmpty().ifBlank {
                            response.sketch_url.orEmpty()
                        }
                    }
                }
            },
            trip_route_thumb = response.trip_route_thumb.orEmpty(),
            name = response.name.orEmpty(),
            distance = TrackDataFormater.formatDistanceKm(response.distance),
            durationValue = TrackDataFormater.formatDuration(response.duration),
            date = dateTimeItems.firstOrNull().orEmpty(),
            ascentValue = TrackDataFormater.formatElevation(response.accum_uphill),
            tripType = SportType.fromTag(response.activity.orEmpty()).title,
            difficulty = response.difficulty.orEmpty(),
            is_public = response.is_public == 1,
            favoriteCount = resolvedFavoriteTimes,
            viewCount = response.getResolvedViewTimes(),
            viewCountText = response.getResolvedViewTimesText(),
            commentCount = response.comment_times,
            isUploaded = true,
            footprintsCount = footprintsCount,
            locationAddress = startLocation,
            endAddress = response.end_place_name.orEmpty(),
            occurtime = response.occurtime,
            time = timeMillis,
            creator_id = response.creator_id,
            creator_name = response.creator.orEmpty(),
            creator_avatar = avatar,
            data_source = response.data_source ?: response.data_srouce.orEmpty(),
            source = resolvedSource,
            aliasIds = buildSet {
                // Ids of 0 or less are dropped by the filter below, so the default localId and
                // additionalSearchIds add nothing. The LinkedHashSet keeps this insertion order
                // and merges duplicates, such as trip_id equal to id.
                add(localId)
                add(response.trip_id)
                add(response.id)
                addAll(additionalSearchIds)
            }.filterTo(LinkedHashSet()) { it > 0L }
        )
    }
}
