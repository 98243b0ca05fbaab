/*
 * Wraps a spatial API response whose success flag, status and message can come under different
 * field names, and reduces them to a single success check and a single message.
 */
package com.brivelin.sixfootPro.biz.spatial

import com.google.gson.annotations.SerializedName

/**
 * 🎯 Spatial API 响应信封
 *
 * 兼容 `{ ret/success, code/status, message/msg, errorCode, data }` 格式。
 */
data class SpatialApiEnvelope<T>(
    @SerializedName("ret") val ret: Boolean = false,
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("status") val status: Int = -1,
    @SerializedName("code") val code: Int? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("errorCode") val errorCode: String? = null,
    @SerializedName("data") val data: T? = null
) {
    val isRet: Boolean get() = ret
    val statusCode: Int get() = status
    val isSuccess: Boolean get() = success

    /**
     * True as soon as any one signal reports success: for example ret=false, success=false and
     * status=-1 but code=200 still counts as successful, while the default values alone give
     * false.
     */
    val isSuccessful: Boolean
        get() = ret || success || status == 0 || code == 1 || code == 200

    /**
     * Uses message first and falls back to msg only when message is null.
     */
    val displayMessage: String?
        get() = message ?: msg

    val codeValue: Int?
        get() = code

    val payload: T?
        get() = data

    val errorCodeValue: String?
        get() = errorCode

    val messageValue: String?
        get() = message

    val msgValue: String?
        get() = msg
}
