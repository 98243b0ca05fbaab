/*
 * One sample along a 3D track, holding position, distance, elapsed time, speed, pace, running
 * ascent and descent, bearing, line type and source index.
 */
package com.brivelin.v3.detail.track3d

import com.google.gson.annotations.SerializedName

data class Track3DPoint(
    @SerializedName("lat") val lat: Double,
    @SerializedName("lng") val lng: Double,
    @SerializedName("elevationM") val elevationM: Double?,
    @SerializedName("distanceM") val distanceM: Double,
    @SerializedName("elapsedSeconds") val elapsedSeconds: Double,
    @SerializedName("speedMps") val speedMps: Double?,
    @SerializedName("paceSecondsPerKm") val paceSecondsPerKm: Double?,
    @SerializedName("cumulativeAscentM") val cumulativeAscentM: Double,
    @SerializedName("cumulativeDescentM") val cumulativeDescentM: Double,
    @SerializedName("bearingDeg") val bearingDeg: Double,
    @SerializedName("lineType") val lineType: Int,
    @SerializedName("sourceIndex") val sourceIndex: Int
)
