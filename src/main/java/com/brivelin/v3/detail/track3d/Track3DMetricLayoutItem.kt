/*
 * One metric to display: which value, its label and its unit, read and written by Gson under the
 * names key, label and unit.
 */
package com.brivelin.v3.detail.track3d

import com.google.gson.annotations.SerializedName

data class Track3DMetricLayoutItem(
    @SerializedName("key")
    val key: Track3DMetricKey,
    @SerializedName("label")
    val label: String,
    @SerializedName("unit")
    val unit: String
)
