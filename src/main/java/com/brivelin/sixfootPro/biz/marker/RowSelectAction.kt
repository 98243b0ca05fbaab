/*
 * Selects only the bound row, identified by its layerKey, via selectOnly().
 */
package com.brivelin.sixfootPro.biz.marker

private class RowSelectAction(
    private val model: SpatialLayerViewModel,
    private val row: LayerRow
) : () -> Unit {
    override fun invoke() {
        model.selectOnly(row.layerKey)
    }
}
