/*
 * Three facility lists, empty by default; hasAnyFacilities is true once any list holds an item.
 */
package com.brivelin.v3.selection.model

data class SelectionFacilities(
    val pois: List<SelectionFacilityItem> = emptyList(),
    val supplyPoints: List<SelectionFacilityItem> = emptyList(),
    val restrooms: List<SelectionFacilityItem> = emptyList()
) {
    val hasAnyFacilities: Boolean
        get() = pois.isNotEmpty() || supplyPoints.isNotEmpty() || restrooms.isNotEmpty()
}
