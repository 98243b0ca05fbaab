package com.brivelin.sixfootPro.biz.marker

/**
 * Each invocation calls dismissUnsavedEditDialog() on the held view model.
 */
private class SpatialLayerAppContinueEditing(private val viewModel: SpatialLayerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.dismissUnsavedEditDialog()
    }
}
