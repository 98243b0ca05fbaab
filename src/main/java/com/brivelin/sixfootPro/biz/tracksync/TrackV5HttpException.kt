/*
 * Carries a failed request's HTTP status, stage label and optional JSON error body.
 */
package com.brivelin.sixfootPro.biz.tracksync

import com.google.gson.JsonObject

class TrackV5HttpException(
    val statusCode: Int,
    errorBody: JsonObject?,
    val stage: String,
    message: String,
    cause: Throwable? = null
) : Exception(message, cause) {
    val json: JsonObject? = errorBody
}
