/*
 * Holds a Coros token reply and converts it into a DeviceToken tagged "coros". isSuccess accepts
 * either result code. toDeviceToken does not check result and only needs a non-empty access token.
 */
package com.brivelin.sixfoot.beans

/**
 * Coros token response
 */
data class CorosTokenResponse(
    val result: String? = null,
    val message: String? = null,
    val access_token: String? = null,
    val refresh_token: String? = null,
    val openId: String? = null,
    val expires_in: Long? = null
) {
    fun isSuccess(): Boolean {
        return result == "0000" || result == "0"
    }
    
    fun toDeviceToken(): DeviceToken? {
        if (access_token == null || access_token.isEmpty()) {
            return null
        }
        // A missing expires_in defaults to 7200 seconds, so expireTime becomes now plus 7,200,000
        // ms.
        val expiresInValue = expires_in ?: 7200L
        return DeviceToken(
            platform = "coros",
            accessToken = access_token,
            refreshToken = refresh_token,
            openId = openId,
            expiresIn = expiresInValue,
            expireTime = System.currentTimeMillis() + expiresInValue * 1000
        )
    }
}
