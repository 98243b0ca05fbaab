package com.brivelin.sixfootPro.biz.marker

/**
 * Each invocation calls openCrsPicker() on the held view model.
 */
private class LayerEditOpenCrs(private val viewModel: SpatialLayerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.openCrsPicker()
    }
}
