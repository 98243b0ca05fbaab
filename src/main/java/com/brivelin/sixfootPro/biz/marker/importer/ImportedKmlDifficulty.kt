/*
 * Records a difficulty found on import. Presence is required, while the raw text and its
 * container, field name and namespace default to null.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.google.gson.annotations.SerializedName

data class ImportedKmlDifficulty(
    @SerializedName("presence")
    val presence: String,
    @SerializedName("raw")
    val raw: String? = null,
    @SerializedName("container")
    val container: String? = null,
    @SerializedName("fieldName")
    val fieldName: String? = null,
    @SerializedName("namespace")
    val namespace: String? = null,
)
