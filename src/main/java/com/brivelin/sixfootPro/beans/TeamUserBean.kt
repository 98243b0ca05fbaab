/*
 * Holds one team member's profile, position, distance and creator flag as immutable values.
 */
package com.brivelin.sixfootPro.beans

/**
 * Generated equals, hashCode and copy use all nine properties.
 */
data class TeamUserBean(
    val distance: Float,
    val name: String,
    val address: String,
    val lon: Double,
    val createat: Long,
    val avatar: String,
    val is_creator: Boolean,
    val lat: Double,
    val id: Int
)
