/*
 * Member entry: user id, nickname, icon, show_location and is_leader.
 */
package com.brivelin.v2.entity

data class TeamItemV4(
    val user_id: Int = 0,
    val nickname: String? = null,
    val user_icon: String? = null,
    val show_location: Int = 0,
    val is_leader: Boolean = false
)
