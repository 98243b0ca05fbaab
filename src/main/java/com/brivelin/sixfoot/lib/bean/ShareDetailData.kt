/*
 * Pairs slogan strings with ads, both lists empty by default.
 */
package com.brivelin.sixfoot.lib.bean

data class ShareDetailData(
    val slogan: List<String> = listOf(),
    val ads: List<DetailCardAD> = listOf()
)
