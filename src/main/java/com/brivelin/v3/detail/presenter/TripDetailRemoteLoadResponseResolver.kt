/*
 * Maps a track-detail response to a load result: failure becomes Invalid with a message, success
 * without data becomes MissingData, otherwise Loaded.
 */
package com.brivelin.v3.detail.presenter

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.lib.net.response.ResponseBase

object TripDetailRemoteLoadResponseResolver {
    const val EXPIRED_TRACK_MESSAGE = "该轨迹已失效，无法继续查看"

    fun resolve(response: ResponseBase<ResponseTrackDetail>): TripDetailRemoteLoadResult {
        if (!response.ret) {
            // A null or blank server message falls back to EXPIRED_TRACK_MESSAGE.
            return TripDetailRemoteLoadResult.Invalid(response.msg?.takeIf(String::isNotBlank) ?: EXPIRED_TRACK_MESSAGE)
        }

        val detail = response.data ?: return TripDetailRemoteLoadResult.MissingData
        return TripDetailRemoteLoadResult.Loaded(detail)
    }
}
