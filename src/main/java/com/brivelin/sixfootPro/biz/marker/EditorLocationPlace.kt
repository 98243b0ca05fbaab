/*
 * Looks up a place for the editor's location, but only when the editor's address is blank.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.MarkerPlaceResult
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate

/**
 * A non-blank address skips the repository call and yields null.
 */
internal suspend fun resolveEditorPlace(
    state: MarkerEditorState,
    viewModel: MarkerViewModel,
    location: MarkerCoordinate,
): MarkerPlaceResult? = if (state.address.isBlank()) viewModel.locationRepository.findPlace(location) else null
