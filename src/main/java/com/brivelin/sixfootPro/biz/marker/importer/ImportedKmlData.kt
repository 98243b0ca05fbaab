/*
 * One possibly unnamed group of imported KML values, whose attributes default to an empty list in
 * the constructor.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.google.gson.annotations.SerializedName

data class ImportedKmlData(
    @SerializedName("name")
    val name: String?,
    @SerializedName("values")
    val values: List<ImportedKmlValue>,
    @SerializedName("attributes")
    val attributes: List<ImportedKmlAttribute> = emptyList(),
)
