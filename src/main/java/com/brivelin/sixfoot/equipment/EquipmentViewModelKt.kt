/*
 * Converts between an equipment list and its UiState: an empty list becomes Empty, and reading
 * back gives the items, an empty list, or null.
 */
package com.brivelin.sixfoot.equipment

import com.brivelin.core.ui.UiState
import com.brivelin.sixfoot.beans.EquipmentItem

internal fun List<EquipmentItem>.toUiState(): UiState<List<EquipmentItem>> = when {
    isEmpty() -> UiState.Empty
    else -> UiState.Success(this)
}

internal fun UiState<List<EquipmentItem>>.getItems(): List<EquipmentItem>? = when (this) {
    is UiState.Success -> data
    // Empty yields an empty list, not null, so callers fall back to defaults only for Loading and
    // Error.
    UiState.Empty -> emptyList()
    UiState.Loading -> null
    is UiState.Error -> null
}
