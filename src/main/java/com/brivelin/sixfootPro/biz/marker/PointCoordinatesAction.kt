package com.brivelin.sixfootPro.biz.marker

// Opens the coordinate editor from the point location map
private fun pointCoordinatesAction(actions: MarkerActions): () -> Unit = actions::openPointCoordinates
