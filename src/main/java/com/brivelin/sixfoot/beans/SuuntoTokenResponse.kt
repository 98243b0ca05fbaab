/*
 * Holds the fields of a Suunto authorization callback token and converts them into a DeviceToken
 * whose expiry is an absolute millisecond time.
 */
package com.brivelin.sixfoot.beans

/**
 * Suunto 授权回调 token 响应
 */
data class SuuntoTokenResponse(
    val access_token: String? = null,
    val refresh_token: String? = null,
    val token_type: String? = null,
    val expires_in: Long? = null,
    val scope: String? = null
) {
    /** 转换为 DeviceToken，过期时间为当前时间加 expires_in 秒（默认 7200 秒） */
    fun toDeviceToken(): DeviceToken? {
        // A null or empty access token yields null instead of a DeviceToken.
        if (access_token.isNullOrEmpty()) return null
        // With expires_in = 3600, the last argument is the current time plus 3,600,000 ms.
        return DeviceToken(
            "suunto",
            access_token,
            refresh_token,
            null,
            expires_in ?: 7200L,
            System.currentTimeMillis() + (expires_in ?: 7200L) * 1000
        )
    }
}
