package com.brivelin.v2.entity

/**
 * 我的行程列表的数据：行程与分页信息。
 */
data class MineTripsResponseData(
    val trips: List<MineTripItem>?,
    val pagination: MineTripsPagination?
)
