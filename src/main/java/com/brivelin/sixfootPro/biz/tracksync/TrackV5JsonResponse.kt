/*
 * Pairs an HTTP status code with the parsed JSON object body.
 */
package com.brivelin.sixfootPro.biz.tracksync

import com.google.gson.JsonObject

data class TrackV5JsonResponse(
    val statusCode: Int,
    val jsonObject: JsonObject
)
