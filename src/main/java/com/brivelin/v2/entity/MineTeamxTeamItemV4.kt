/*
 * One team entry whose memberinfo stays null unless it is supplied.
 */
package com.brivelin.v2.entity

data class MineTeamxTeamItemV4(
    val memberinfo: MineTeamMemberInfoV4? = null
)
