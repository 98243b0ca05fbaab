package com.brivelin.sixfoot.equipment

/** One-off results the linked-devices screens show. */
internal sealed interface EquipmentUiEffect {
    object AuthorizationSuccess : EquipmentUiEffect
    object UnbindSuccess : EquipmentUiEffect
    data class Toast(val message: String) : EquipmentUiEffect
}
