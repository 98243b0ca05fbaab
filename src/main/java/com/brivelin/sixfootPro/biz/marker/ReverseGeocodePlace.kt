/*
 * Always queries the view model's location repository for the coordinate's place, with no address
 * or online check.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.MarkerPlaceResult
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate

internal suspend fun reverseGeocodePlace(
    viewModel: MarkerViewModel,
    location: MarkerCoordinate,
): MarkerPlaceResult? = viewModel.locationRepository.findPlace(location)
