/*
 * Data class for one media attachment; @SerializedName pins its JSON keys, so renaming the Kotlin
 * properties leaves the serialized form unchanged.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.google.gson.annotations.SerializedName

data class ImportedMediaAttachment(
    @SerializedName("reference")
    val reference: String,
    @SerializedName("localPath")
    val localPath: String? = null,
    @SerializedName("kind")
    val kind: String = "photo"
)
