package com.brivelin.sixfootPro.biz.marker

// Display label of each coordinate format option
private val coordinateFormatLabel: (MarkerCoordinateFormat) -> String = MarkerCoordinateFormat::label
