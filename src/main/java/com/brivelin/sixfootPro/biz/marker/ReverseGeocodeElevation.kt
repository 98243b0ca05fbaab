package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate

/**
 * Online always asks the repository, even when altitude is set; offline uses altitude.
 */
internal suspend fun reverseGeocodeElevation(
    online: Boolean,
    viewModel: MarkerViewModel,
    location: MarkerCoordinate,
): Double? = if (online) viewModel.locationRepository.fetchAltitude(location) else location.altitude
