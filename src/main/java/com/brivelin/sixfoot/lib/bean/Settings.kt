/*
 * Optional VIP price and a showReward value whose Kotlin default is 0.
 */
package com.brivelin.sixfoot.lib.bean

data class Settings(
        val vipPrice: Int?,
        val showReward: Int? = 0
)
