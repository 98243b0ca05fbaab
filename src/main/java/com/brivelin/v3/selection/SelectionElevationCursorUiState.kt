/*
 * Holds an elevation cursor value together with its X and Y chart coordinates.
 */
package com.brivelin.v3.selection

import com.brivelin.v3.selection.model.SelectionElevationCursorValue

data class SelectionElevationCursorUiState(
    val value: SelectionElevationCursorValue,
    val chartX: Float,
    val chartY: Float,
)
