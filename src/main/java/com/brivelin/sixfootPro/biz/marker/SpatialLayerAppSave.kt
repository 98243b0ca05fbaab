/*
 * Wraps the view model's save() call as a no-argument callback.
 */
package com.brivelin.sixfootPro.biz.marker

private class SpatialLayerAppSave(private val viewModel: SpatialLayerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.save()
    }
}
