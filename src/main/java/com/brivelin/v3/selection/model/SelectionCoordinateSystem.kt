package com.brivelin.v3.selection.model

/** Coordinate system of a selection route's points. */
enum class SelectionCoordinateSystem {
    WGS84
}
