package com.brivelin.sixfootPro.gpx

/**
 * Outcome of an import action.
 */
data class TrackImportResult private constructor(
    val trackIds: List<Long>,
    val markerCount: Int = 0,
    val routeToGeoJson: Boolean = false,
) {
    companion object {
        /**
         * Imports a single track id, returning an empty result when the import fails.
         */
        fun importTrack(import: () -> Long): TrackImportResult {
            // Both a throwing import and a non-positive id give an empty result.
            return importSafely { createFiltered(listOf(import())) }
        }

        /**
         * Returns an empty result instead of throwing when [import] fails.
         */
        fun importSafely(import: () -> TrackImportResult): TrackImportResult =
            try {
                import()
            } catch (e: Exception) {
                // Only Exception is caught. Errors still propagate.
                createFiltered()
            }

        /**
         * Keeps only positive track ids and clamps the marker count to zero or more.
         */
        fun createFiltered(
            trackIds: List<Long> = emptyList(),
            markerCount: Int = 0,
            routeToGeoJson: Boolean = false,
        ): TrackImportResult {
            // The constructor is private, so every result built here keeps only positive ids and a
            // marker count of zero or more.
            return TrackImportResult(
                trackIds = trackIds.filter { it > 0 },
                markerCount = markerCount.coerceAtLeast(0),
                routeToGeoJson = routeToGeoJson,
            )
        }
    }

    /** Convenience access to the first track id when present. */
    val firstTrackId: Long?
        get() = trackIds.firstOrNull()

    /** Convenience helper to indicate whether any content was imported. */
    fun hasAnyResult(): Boolean = trackIds.isNotEmpty() || markerCount > 0 || routeToGeoJson
}
