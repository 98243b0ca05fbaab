/*
 * Holds one checkpoint of a 3D track as a Gson-mapped record: position in lat and lng, an optional
 * altitude in metres and a label, plus optional content fields. @Keep stops code shrinking from
 * renaming or removing the class and its fields, so the JSON names stay stable.
 */
package com.brivelin.v3.detail.track3d

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@Keep
@StabilityInferred(parameters = 1)
data class Track3DCheckpoint(
  @SerializedName("lat") val lat: Double,
  @SerializedName("lng") val lng: Double,
  @SerializedName("altitudeM") val altitudeM: Double?,
  @SerializedName("label") val label: String?,
  @SerializedName("contentType") val contentType: String? = null,
  @SerializedName("id") val id: String? = null,
  @SerializedName("text") val text: String? = null,
  @SerializedName("imageUri") val imageUri: String? = null,
  @SerializedName("thumbnailUri") val thumbnailUri: String? = null,
  @SerializedName("localTrackId") val localTrackId: Long? = null,
  @SerializedName("fallbackImageUri") val fallbackImageUri: String? = null
)
