package com.brivelin.sixfootPro.biz.marker

// Opens the place search from the point location map
private fun pointSearchAction(actions: MarkerActions): () -> Unit = actions::openPointSearch
