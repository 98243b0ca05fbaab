package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate

/**
 * Uses the coordinate's own altitudeAlias; asks the repository only when it is null.
 */
internal suspend fun resolveEditorElevation(
    location: MarkerCoordinate,
    viewModel: MarkerViewModel,
): Double? = location.altitudeAlias ?: viewModel.locationRepository.fetchAltitude(location)
