/*
 * Describes a marker write's outcome as exactly one of three cases: the stored marker, a
 * validation error, or not found.
 */
package com.brivelin.sixfootPro.biz.marker.model

sealed interface MarkerWriteResult {
    data class Success(val marker: UserMarker) : MarkerWriteResult

    data class Invalid(val reason: MarkerValidationError) : MarkerWriteResult

    data object NotFound : MarkerWriteResult
}
