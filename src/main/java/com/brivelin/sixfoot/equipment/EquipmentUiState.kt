package com.brivelin.sixfoot.equipment

import com.brivelin.core.ui.UiState
import com.brivelin.sixfoot.beans.EquipmentItem

/** The linked-devices screens' state: the devices with their link state, the one shown, a request running. */
internal data class EquipmentUiState(
    val listState: UiState<List<EquipmentItem>> = UiState.Loading,
    val selectedItem: EquipmentItem? = null,
    val isLoading: Boolean = false,
)
