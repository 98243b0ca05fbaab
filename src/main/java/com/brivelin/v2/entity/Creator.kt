/*
 * Account record with id, nickname, email and phone; advertiser is typed Any and needs casting.
 */
package com.brivelin.v2.entity

data class Creator(
    val advertiser: Any,
    val email: String,
    val id: Int,
    val nickname: String,
    val phone: String
)
