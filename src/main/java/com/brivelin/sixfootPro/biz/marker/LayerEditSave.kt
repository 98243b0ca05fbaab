/*
 * Adapts save() on the view model into a no-argument callback.
 */
package com.brivelin.sixfootPro.biz.marker

private class LayerEditSave(private val viewModel: SpatialLayerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.save()
    }
}
