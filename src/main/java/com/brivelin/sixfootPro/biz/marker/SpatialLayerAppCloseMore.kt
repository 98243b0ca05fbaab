package com.brivelin.sixfootPro.biz.marker

/**
 * Each invocation calls dismissMoreMenu() on the held view model.
 */
private class SpatialLayerAppCloseMore(private val viewModel: SpatialLayerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.dismissMoreMenu()
    }
}
