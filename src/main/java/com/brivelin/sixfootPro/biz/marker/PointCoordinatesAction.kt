package com.brivelin.sixfootPro.biz.marker

// Opens the coordinate editor from the point location map
private fun pointCoordinatesAction(actions: MarkerActions): () -> Unit = actions::toggleVisibility // the view model's openPointCoordinates
