/*
 * Ad slot settings: id, source, interval and positions, all nullable.
 */
package com.brivelin.sixfoot.lib.bean

data class AdModel(
        val id: String?,//广告id
        val source: String?,//广告来源
        val interval: Int?,
        val positions: List<Int>?,
        val position: Int? = 0
)
