/*
 * One team's identity, thumbnail key, two member counts and an optional TeamMemberDetailV4, all
 * defaulted.
 */
package com.brivelin.v2.entity

data class TeamDetailV4(
    val id: String? = null,
    val name: String? = null,
    val thumbnail_key: String? = null,
    val teamx_ID: String? = null,
    val member_count: Int = 0,
    val member_count_sharing: Int = 0,
    val memberinfo: TeamMemberDetailV4? = null
)
