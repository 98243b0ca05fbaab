package com.brivelin.sixfootPro.biz.record2.overlay

import com.google.gson.annotations.SerializedName

/**
 * 轨迹搜索响应
 */
data class TrackSearchV5Response(
    @SerializedName("ret")
    val ret: Boolean = false,

    @SerializedName("msg")
    val msg: String? = null,

    @SerializedName("data")
    val data: List<TrackSearchV5Item>? = null,

    @SerializedName("total")
    val total: Int = 0,

    @SerializedName("has_more")
    val hasMore: Boolean = false
)
