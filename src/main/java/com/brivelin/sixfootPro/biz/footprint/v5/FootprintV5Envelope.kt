/*
 * Gson response wrapper holding an integer code, a message and a nullable payload.
 */
package com.brivelin.sixfootPro.biz.footprint.v5

import com.google.gson.annotations.SerializedName

data class FootprintV5Envelope<T>(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("message") val message: String = "",
    @SerializedName("data") val data: T? = null,
)
