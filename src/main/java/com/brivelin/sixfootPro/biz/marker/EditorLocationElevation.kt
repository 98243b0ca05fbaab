package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate

/**
 * Uses the coordinate's own altitude; asks the repository only when it is null.
 */
internal suspend fun resolveEditorElevation(
    location: MarkerCoordinate,
    viewModel: MarkerViewModel,
): Double? = location.altitude ?: viewModel.locationRepository.fetchAltitude(location)
