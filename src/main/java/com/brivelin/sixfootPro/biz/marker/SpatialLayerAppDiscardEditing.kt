package com.brivelin.sixfootPro.biz.marker

/**
 * Each invocation calls discardEdit() and does not call save() itself.
 */
private class SpatialLayerAppDiscardEditing(private val viewModel: SpatialLayerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.discardEdit()
    }
}
