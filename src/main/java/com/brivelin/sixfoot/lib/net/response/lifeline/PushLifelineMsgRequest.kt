/*
 * Pairs a sender with a PollingData snapshot, serialized under msg_body.
 */
package com.brivelin.sixfoot.lib.net.response.lifeline

import com.google.gson.annotations.SerializedName

data class PushLifelineMsgRequest(
    val sender: String,
    @SerializedName("msg_body")
    val msgBody: PollingData
)
