/*
 * One push outcome: id, status, revision and an optional raw JSON snapshot.
 */
package com.brivelin.sixfootPro.biz.privatetrack

import com.google.gson.JsonObject

data class PrivateTrackPushResultDto(
    val id: String = "",
    val status: String = "",
    val revision: Long = 0L,
    val snapshot: JsonObject? = null
)
