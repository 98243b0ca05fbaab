/*
 * Gson-serializable record of one imported attribute, keeping its namespace, local name and
 * qualified name separately next to its value.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.google.gson.annotations.SerializedName

data class ImportedKmlAttribute(
    @SerializedName("namespace")
    val namespace: String,
    @SerializedName("localName")
    val localName: String,
    @SerializedName("qualifiedName")
    val qualifiedName: String,
    @SerializedName("value")
    val value: String,
)
