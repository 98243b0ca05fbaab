/*
 * Rebuilds footprint fields from a KML or KMZ point whose ExtendedData was captured completely.
 * toProjection returns null for any other format, an incomplete capture, a listed field that
 * occurs more than once or holds more than one value, or a footprint type outside 0 to 3.
 * Otherwise it merges title and content into one description and parses distance and audio
 * duration.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.brivelin.sixfootPro.gpx.KmlFootprintAudioDuration

/** 从完整捕获的 KML 点的 Sixfoot ExtendedData 还原足迹字段；字段重复或取值无效时返回 null。 */
internal object KmlFootprintNativeProjection {
    data class Projection(
        val kind: Byte,
        val description: String,
        val category: String?,
        val subtype: String?,
        val distance: Float?,
        val placeName: String?,
        val audioDuration: Int,
        val audioDurationWire: String? = null,
    )

    fun toProjection(
        format: SpatialImportFormat,
        marker: ImportedMarker,
    ): Projection? {
        val isKml = format == SpatialImportFormat.KML
        val isKmz = format == SpatialImportFormat.KMZ
        if (!isKml && !isKmz) return null
        val kmlPoint = marker.originalKmlPoint ?: return null
        if (kmlPoint.captureState != "complete") return null
        /**
         * Flattens every ExtendedData block, so a field repeated across blocks still counts as a
         * duplicate in the check below.
         */
        val extendedData = kmlPoint.extendedDataOccurrences?.flatMap { it.data } ?: return null
        val grouped = extendedData.groupBy { it.name }
        for (fieldName in listOf(
            "SixfootFootprintType",
            "SixfootTitle",
            "SixfootContent",
            "SixfootDistance",
            "SixfootPlaceName",
            "SixfootAudioDuration",
            "category",
            "subtype",
        )) {
            val values = grouped[fieldName] ?: continue
            if (values.size != 1 || values.single().values.size != 1) return null
        }
        /**
         * After the duplicate check, the first value is the only one for each listed key.
         */
        fun firstValue(key: String): String? = grouped[key]?.firstOrNull()?.values?.firstOrNull()?.text
        val kind = firstValue("SixfootFootprintType")?.toByteOrNull()
            ?.takeIf { it in setOf<Byte>(0, 1, 2, 3) }
            ?: return null
        val content = firstValue("SixfootTitle") ?: kmlPoint.name
        val body = firstValue("SixfootContent") ?: kmlPoint.description
        /**
         * Examples: title A with content B gives A and B joined by a newline; empty content, or
         * content equal to the title, gives the title; title " A " with content "A" gives "A".
         */
        val description = if (body.isNullOrEmpty() || body == content) {
            content.orEmpty()
        } else if (body == content?.trim()) {
            body
        } else {
            listOfNotNull(content, body).joinToString("\n")
        }
        /**
         * A negative, NaN or infinite distance becomes null without rejecting the point.
         */
        val distance = firstValue("SixfootDistance")?.toFloatOrNull()
            ?.takeIf { it.isFinite() && it >= 0f }
        return Projection(
            kind = kind,
            description = description,
            category = firstValue("category"),
            subtype = firstValue("subtype"),
            distance = distance,
            placeName = firstValue("SixfootPlaceName"),
            audioDuration = KmlFootprintAudioDuration.parseWholeSeconds(
                firstValue("SixfootAudioDuration"),
            ),
            audioDurationWire = firstValue("SixfootAudioDuration")
                ?.takeIf { KmlFootprintAudioDuration.parseNumber(it) != null },
        )
    }
}
