/*
 * Pairs one KML value's text with its attributes, which default to an empty list.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.google.gson.annotations.SerializedName

data class ImportedKmlValue(
    @SerializedName("text") val text: String,
    @SerializedName("attributes") val attributes: List<ImportedKmlAttribute> = emptyList()
)
