/*
 * Holds a platform token; expiresIn is seconds, and expireTime is epoch milliseconds.
 */
package com.brivelin.sixfoot.beans

data class DeviceToken(
    val platform: String, // e.g. "coros"
    val accessToken: String,
    val refreshToken: String?,
    val openId: String?,
    val expiresIn: Long,
    val expireTime: Long // timestamp
)
