/*
 * Maps a TrackOverlayListItem into the TrackListBean shown in the track list. It formats distance,
 * duration, elevation and date as text and reduces the resolved source to one of three labels.
 * Local and remote items keep date in different units, so several fields branch on isLocal.
 */
package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfootPro.biz.record2.SportType
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import com.brivelin.sixfootPro.biz.record2.overlay.TrackListBean
import com.brivelin.sixfootPro.utils.NormalizedTrackSource
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.sixfootPro.utils.TrackSource
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Local dates are read as milliseconds and remote ones as seconds. startTime multiplies remote
 * dates by 1000 for Date, and startTimeStamp divides local ones by 1000, so both end up in
 * seconds: local 5000 and remote 5 both give 5. For local items, additionTime uses tripId instead
 * of date.
 */
internal fun TrackOverlayListItem.toTrackListBean(): TrackListBean =
    TrackListBean(
        isLocal = isLocal,
        trackId = tripId,
        url = url,
        coverImage = fallbackCoverUrl,
        coverKey = coverKey,
        thumbnail = routeThumbUrl,
        totalDistance = TrackDataFormater.formatDistanceKm(distance),
        totalTime = TrackDataFormater.formatDuration(duration),
        startTime = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(
            Date(if (isLocal) date else date * 1000L),
        ),
        elevation = TrackDataFormater.formatElevation(ascent),
        sportType = SportType.fromValue(sportType).title,
        title = name,
        desc = address,
        isPublic = isPublic,
        favoriteNum = 0,
        walkedNum = walkedNum,
        showAuthor = true,
        userId = authorId,
        authorAvatar = authorAvatar,
        authorName = authorName,
        startTimeStamp = if (isLocal) date / 1000 else date,
        lastVisitTimeStamp = lastVisitTimeMillis,
        searchScore = searchableIds,
        fromOverlay = true,
        additionTime = if (isLocal) tripId else date,
        trackSource = when (TrackSource.resolve(sourceFormat, sportType, name)) {
            // Any result other than route planning or imported falls to the else branch and is
            // labelled recorded.
            NormalizedTrackSource.ROUTE_PLANNING -> "route_planning"
            NormalizedTrackSource.IMPORTED -> "imported"
            else -> "recorded"
        },
        isUnfinished = isUnavailable,
    )
