package com.brivelin.sixfootPro.biz.marker

/**
 * Passes each edited text to setName() unchanged, with no trimming or empty check.
 */
private class LayerEditNameChange(private val viewModel: SpatialLayerViewModel) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.setName(value)
    }
}
