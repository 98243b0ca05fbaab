/*
 * Turns a Retrofit response wrapped in SpatialApiEnvelope into its payload, throwing
 * SpatialRemoteException on HTTP failure, a missing body, an envelope reporting failure, or a null
 * payload.
 */
package com.brivelin.sixfootPro.biz.spatial

import com.google.gson.Gson
import retrofit2.Response

internal fun <T> Response<SpatialApiEnvelope<T>>.unwrapResponse(gson: Gson): T {
    if (!isSuccessful) {
        val errorBody = errorBody()?.string()
        val envelope = errorBody?.let {
            // An unparsable error body falls back to the HTTP message.
            runCatching { gson.fromJson(it, SpatialApiEnvelope::class.java) }.getOrNull()
        }
        throw SpatialRemoteException(
            code(),
            envelope?.displayMessage ?: message(),
            errorBody,
        )
    }

    val envelope = body()
        ?: throw SpatialRemoteException(code(), "响应为空")
    if (!envelope.isSuccessful) {
        throw SpatialRemoteException(
            code(),
            envelope.displayMessage,
        )
    }
    return envelope.payload ?: throw SpatialRemoteException(code(), "响应数据为空")
}
