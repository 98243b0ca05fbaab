package com.brivelin.sixfootPro.biz.record2.overlay

import com.google.gson.annotations.SerializedName

/**
 * 轨迹搜索请求体
 */
data class TrackSearchV5Request(
    @SerializedName("keyword")
    val keyword: String,

    @SerializedName("page_num")
    val pageNum: Int,

    @SerializedName("page_size")
    val pageSize: Int,

    @SerializedName("category")
    val category: List<String>? = null,

    @SerializedName("order")
    val order: String? = null
)
