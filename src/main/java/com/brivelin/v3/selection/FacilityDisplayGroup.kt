/*
 * Pairs a section title with the facility items listed under it.
 */
package com.brivelin.v3.selection

import com.brivelin.v3.selection.model.SelectionFacilityItem

private data class FacilityDisplayGroup(val title: String, val items: List<SelectionFacilityItem>)
