package com.brivelin.sixfootPro.biz.marker.importer

import com.brivelin.sixfootPro.gpx.TrackExportSummary

/**
 * The totals a 2bulu KML carries in its summary fields become the track's export summary, marked
 * "twobulu-file" (the source the import post-processing and the track writer look for); other files
 * carry no summary here.
 */
internal object TwoBuluSummaryAdapter {
    class TwoBuluSummary(private val summary: TrackExportSummary?) {
        fun exportSummary(): TrackExportSummary? = summary
    }

    fun summarize(
        analysis: SpatialImportAnalysis,
        route: SpatialImportRoute,
        timeline: SpatialImportTimeline,
    ): TwoBuluSummary {
        if (!TwoBuluKmlIdentity.isTwoBuluKml(analysis)) return TwoBuluSummary(null)
        return TwoBuluSummary(
            TrackExportSummary.fromFields(analysis.metadata.summary)?.copy(summarySource = SOURCE_TWOBULU_FILE),
        )
    }

    const val SOURCE_TWOBULU_FILE = "twobulu-file"
}
