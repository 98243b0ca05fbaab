/*
 * Team membership data: team id and show_location, both defaulting to zero.
 */
package com.brivelin.v2.entity

data class MineTeamMemberInfoV4(
    val team_id: Int = 0,
    val show_location: Int = 0
)
