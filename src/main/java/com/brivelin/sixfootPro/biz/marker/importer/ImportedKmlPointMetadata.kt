/*
 * Holds the descriptive data captured for one imported KML point as Gson-annotated properties
 * whose serialized keys match the property names: text fields, a flat field map, repeated
 * extended-data entries, capture status and metrics, and media attachments.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, null except fields, which is an empty map, so constructor callers
 * can pass only what they have.
 */
data class ImportedKmlPointMetadata(
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("timestampWhen") val timestampWhen: String? = null,
    @SerializedName("fields") val fields: Map<String, String> = emptyMap(),
    @SerializedName("extendedDataOccurrences") val extendedDataOccurrences: List<ImportedKmlExtendedData>? = null,
    @SerializedName("captureState") val captureState: String? = null,
    @SerializedName("captureDiagnostic") val captureDiagnostic: String? = null,
    @SerializedName("sourceNamespace") val sourceNamespace: String? = null,
    @SerializedName("captureMetrics") val captureMetrics: ImportedKmlCaptureMetrics? = null,
    @SerializedName("mediaAttachments") val mediaAttachments: List<ImportedMediaAttachment>? = null
)
