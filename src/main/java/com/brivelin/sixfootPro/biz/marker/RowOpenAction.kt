/*
 * Opens the bound row by passing its key to open().
 */
package com.brivelin.sixfootPro.biz.marker

private class RowOpenAction(
    private val model: SpatialLayerViewModel,
    private val row: LayerRow
) : () -> Unit {
    override fun invoke() {
        model.open(row.key)
    }
}
