/*
 * Gson model of one catalog item; a missing code or name fails validation.
 */
package com.brivelin.sixfootPro.biz.footprint.v5

import com.google.gson.annotations.SerializedName

data class FootprintTypeItemDto(
    @SerializedName("code") val code: String = "",
    @SerializedName("name") val name: String = "",
)
