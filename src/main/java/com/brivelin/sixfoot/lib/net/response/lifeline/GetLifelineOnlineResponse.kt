/*
 * Models a reply reporting how many users are online, alongside nullable status fields shared with
 * other lifeline replies.
 */
package com.brivelin.sixfoot.lib.net.response.lifeline

import com.google.gson.annotations.SerializedName

data class GetLifelineOnlineResponse(
    val code: Int? = null,
    val success: Boolean? = null,
    val data: Any? = null,
    val msg: String? = null,
    val error: String? = null,
    val fail: String? = null,
    @SerializedName("online_count")
    val onlineCount: Int? = null  // 当前在线人数
)
