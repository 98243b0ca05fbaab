package com.brivelin.v3.selection.model

/** Kind of marker a selection route map draws for an item. */
enum class SelectionMapMarkerType {
    FOOTPRINT
}
