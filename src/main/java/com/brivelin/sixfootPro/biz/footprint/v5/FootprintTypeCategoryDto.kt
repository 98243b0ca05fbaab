/*
 * Gson model of one catalog category. Absent fields default to blank or empty, so validation
 * rejects them.
 */
package com.brivelin.sixfootPro.biz.footprint.v5

import com.google.gson.annotations.SerializedName

data class FootprintTypeCategoryDto(
    @SerializedName("code") val code: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("icon_url") val iconUrl: String = "",
    @SerializedName("children") val children: List<FootprintTypeItemDto> = emptyList(),
)
