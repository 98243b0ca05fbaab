/*
 * Gson maps code and label; each stays null when its JSON key is absent.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import com.google.gson.annotations.SerializedName

data class TrackSearchV5Activity(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("label")
    val label: String? = null,
)
