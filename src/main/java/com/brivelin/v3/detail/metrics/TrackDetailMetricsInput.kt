package com.brivelin.v3.detail.metrics

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.v3.detail.model.TrackDetailFieldSource

// 统计计算所需的远端轨迹详情、航点和字段来源。
data class TrackDetailMetricsInput(
    val detail: ResponseTrackDetail,
    val wayPoints: ResponseWayPoints?,
    val fieldSource: TrackDetailFieldSource? = null
)
