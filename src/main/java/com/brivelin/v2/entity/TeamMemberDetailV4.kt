/*
 * Member record linking user_id to team_id, with nickname, icon, show_location and leader flag.
 */
package com.brivelin.v2.entity

data class TeamMemberDetailV4(
    val id: Int = 0,
    val show_location: Int = 0,
    val team_id: Int = 0,
    val user_id: Int = 0,
    val nickname: String? = null,
    val user_icon: String? = null,
    val is_leader: Boolean = false
)
