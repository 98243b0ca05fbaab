package com.brivelin.v3.selection

/** Kind of point a selection map card describes (values come with the route data). */
enum class SelectionMapPointCardKind {
}
