package com.brivelin.v3.detail.view

/** How one series of the analysis chart is drawn. */
enum class RenderMode {
    Line,
    Filled,
    Hidden
}
