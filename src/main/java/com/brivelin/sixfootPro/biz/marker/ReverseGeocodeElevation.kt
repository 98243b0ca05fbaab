package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate

/**
 * Online always asks the repository, even when altitudeAlias is set; offline uses altitudeAlias.
 */
internal suspend fun reverseGeocodeElevation(
    online: Boolean,
    viewModel: MarkerViewModel,
    location: MarkerCoordinate,
): Double? = if (online) viewModel.locationRepository.fetchAltitude(location) else location.altitudeAlias
