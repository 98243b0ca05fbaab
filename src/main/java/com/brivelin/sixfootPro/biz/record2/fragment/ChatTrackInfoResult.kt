package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfoot.http.response.ResponseTrackDetail

/**
 * chatTrack 轨迹信息结果。
 */
internal data class ChatTrackInfoResult(
    val detail: ResponseTrackDetail?,
)
