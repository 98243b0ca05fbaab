/*
 * Describes a track record in transfer form, where the PBF is referenced by asset id and the
 * summary is a Gson JsonObject.
 */
package com.brivelin.sixfootPro.biz.privatetrack

import com.google.gson.JsonObject

/**
 * Every parameter has a default, which also gives the class a no-argument constructor, so absent
 * values read as empty strings, zeros, an empty object or an empty list.
 */
data class PrivateTrackDto(
    val id: String = "",
    val trackType: String = "",
    val pbfAssetId: String = "",
    val source: String = "",
    val name: String = "",
    val bounds: PrivateTrackBoundsDto = PrivateTrackBoundsDto(),
    val summary: JsonObject = JsonObject(),
    val footprints: List<PrivateTrackFootprintDto> = emptyList(),
    val createdAt: Long = 0L,
    val contentUpdatedAt: Long = 0L,
    val mutationId: String = "",
    val deletedAt: Long = 0L,
    val revision: Long = 0L,
)
