package com.brivelin.v3.selection.model

/** Kind of a facility along a selection route (values come with the route data). */
enum class SelectionFacilityKind {
}
