package com.brivelin.v2.entity

import com.google.gson.annotations.SerializedName

/**
 * 我的行程列表的分页信息对象。
 */
data class MineTripsPagination(
    val page: Int = 1,
    val pagesize: Int = 20,
    @SerializedName("total_count") val totalCount: Int = 0,
    @SerializedName("total_pages") val totalPages: Int = 1
)
