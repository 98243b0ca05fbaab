/*
 * Team list response whose items default to an empty list.
 */
package com.brivelin.v2.entity

data class MineTeamxTeamResponseV4(
    val items: List<MineTeamxTeamItemV4> = emptyList()
)
