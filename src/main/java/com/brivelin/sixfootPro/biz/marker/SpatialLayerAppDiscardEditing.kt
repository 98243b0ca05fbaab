package com.brivelin.sixfootPro.biz.marker

/**
 * Each invocation calls discardEditing() and does not call save() itself.
 */
private class SpatialLayerAppDiscardEditing(private val viewModel: SpatialLayerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.discardEdit()
    }
}
