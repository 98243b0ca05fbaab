package com.brivelin.v3.detail.view

/** Which series the full analysis chart shows; cycled by the chart's style button. */
enum class RenderStyle {
    All,
    Speed,
    Elevation,
    None
}
