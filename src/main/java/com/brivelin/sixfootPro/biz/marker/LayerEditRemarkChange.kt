package com.brivelin.sixfootPro.biz.marker

/**
 * Passes the remark text to setRemark() unchanged, empty strings included.
 */
private class LayerEditRemarkChange(private val viewModel: SpatialLayerViewModel) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.setRemark(value)
    }
}
