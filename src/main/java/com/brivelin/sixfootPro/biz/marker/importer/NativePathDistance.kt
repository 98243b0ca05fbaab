/*
 * Returns the summary's distance only for KML with lines and no area markers, recognised as a
 * Sixfoot route plan or by TwoBuluKmlIdentity. Any time-related summary key or any non-null
 * segment timestamp yields null. So does a distance that is not finite, is negative or is above
 * Float.MAX_VALUE.
 */
package com.brivelin.sixfootPro.biz.marker.importer

/** 仅对不含时间信息的 Sixfoot 路线规划或两步路 KML 返回其摘要中声明的距离。 */
internal object NativePathDistance {
    fun getNativeDistance(analysis: SpatialImportAnalysis): Double? {
        if (analysis.sourceFormat != SpatialImportFormat.KML ||
            analysis.importedLines.isEmpty() ||
            analysis.countAreaMarkers() != 0
        ) return null
        // Keys are lowercased so that lookups ignore case, but values are still compared exactly.
        val metadata = analysis.metadata.summary.mapKeys { it.key.lowercase() }
        val isSixfootKml =
            metadata["sf_summary_version"] == "1" &&
                metadata["sf_track_kind"] == "routePlan"
        if (!isSixfootKml && !TwoBuluKmlIdentity.isTwoBuluKml(analysis)) return null
        if (metadata.keys.any {
                it in setOf(
                    "duration", "move_duration", "begintime", "endtime", "timeused",
                    "pausetime", "sf_timestamps", "sf_speeds"
                )
            }
        ) {
            return null
        }
        if (analysis.importedLines.any { line -> line.segmentTimestampsSeconds.any { segment -> segment.any { it != null } } }) return null
        return metadata["distance"]?.toDoubleOrNull()?.takeIf { it.isFinite() && it >= 0.0 && it <= Float.MAX_VALUE }
    }
}
