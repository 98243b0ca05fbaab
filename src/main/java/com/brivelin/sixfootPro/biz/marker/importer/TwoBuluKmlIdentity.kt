/*
 * Decides whether a KML or KMZ analysis in the KML 2.2 namespace carries one recognized producer's
 * summary fields. Keys are matched case-insensitively against trimmed values. tracktypeid must be
 * a non-negative integer, productversion must map to an app id, and contextinfo must hold exactly
 * one "app:" entry equal to it.
 */
package com.brivelin.sixfootPro.biz.marker.importer

internal object TwoBuluKmlIdentity {
    fun isTwoBuluKml(analysis: SpatialImportAnalysis): Boolean {
        if (analysis.sourceFormat !in setOf(SpatialImportFormat.KML, SpatialImportFormat.KMZ) ||
            analysis.metadata.rootNamespace != "http://www.opengis.net/kml/2.2"
        ) {
            return false
        }
        val fields = analysis.metadata.summary.entries.associate { it.key.lowercase() to it.value.trim() }
        val trackTypeId = fields["tracktypeid"]?.toIntOrNull() ?: return false
        if (trackTypeId < 0) return false
        val productVersion = fields["productversion"] ?: return false
        val trackId = fields["trackid"]
        val appId = when (productVersion) {
            "9.2.7" -> "app:2bulu-V9.2.0"
            "and_9.1.6" -> "app:2bulu-V9.1.6"
            "and_9.2.8" -> "app:2bulu-V9.2.8"
            else -> return false
        }
        if (trackId == null && productVersion == "9.2.7") return false
        if (trackId != null) {
            // Non-numeric and negative ids both reject: "abc" gives null and "-3" gives true, and
            // neither equals false.
            if (trackId.toLongOrNull()?.let { it < 0L } != false) return false
        }
        val markers = fields["contextinfo"].orEmpty().split(';')
        return markers.count { it.startsWith("app:") } == 1 &&
            markers.count { it == appId } == 1
    }
}
