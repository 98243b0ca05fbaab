/*
 * Holds imported data groups plus their own attributes, which default to an empty list.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.google.gson.annotations.SerializedName

data class ImportedKmlExtendedData(
    @SerializedName("data")
    val data: List<ImportedKmlData>,
    @SerializedName("attributes")
    val attributes: List<ImportedKmlAttribute> = emptyList(),
)
