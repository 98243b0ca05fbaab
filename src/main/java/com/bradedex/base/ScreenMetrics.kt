package com.bradedex.base

/**
 * The screen size in dp and its density, as DisplayUtils.getScreenSize gives it (absent from the
 * tree; written from its callers).
 */
class ScreenMetrics(val width: Int, val height: Int, val density: Float)
