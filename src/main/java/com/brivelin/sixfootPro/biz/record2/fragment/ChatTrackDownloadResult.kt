package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints

/**
 * chatTrack 下载结果（轨迹详情 + 轨迹点），由 [ChatTrackDownloadObservable.onSuccess] 持久化并渲染。
 */
internal data class ChatTrackDownloadResult(
    val detail: ResponseTrackDetail?,
    val wayPoints: ResponseWayPoints,
)
