package com.brivelin.sixfootPro.biz.navigation

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 数据容器：用于承载“预估路线数据”。
 */
@Keep
data class NavigationEstimatedData(
    @SerializedName("province") val province: String = "",
    @SerializedName("city") val city: String = "",
    @SerializedName("district") val district: String = "",
    @SerializedName("formatted") val formatted: String = "",
    @SerializedName("weather") val weather: String = "",
    @SerializedName("distance") val distance: Float = 0f,
    @SerializedName("duration") val duration: Long = 0L,
    @SerializedName("type") val type: String = "",
    @SerializedName("id") val id: Long = 0L,
    @SerializedName("isLocal") val isLocal: Boolean = true,
    @SerializedName("sourceType") val sourceType: String = "native_trip",
    @SerializedName("color") val color: Int = -0xa3196b,
    @SerializedName("points") val points: List<ArrayList<Double>> = emptyList(),
    @SerializedName("pointDistanceUnit") val pointDistanceUnit: String = "",
    @SerializedName("climbingHeight") val climbingHeight: Float = 0f,
    @SerializedName("distanceToMe") val distanceToMe: String = "--",
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null,
    @SerializedName("startTime") val startTime: Long = System.currentTimeMillis()
)
