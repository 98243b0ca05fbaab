/*
 * Invokes selectAll() on the held model on every call.
 */
package com.brivelin.sixfootPro.biz.marker

internal class SpatialLayerAppSelectAll(private val model: SpatialLayerViewModel) : () -> Unit {
    override fun invoke() {
        model.selectAll()
    }
}
