/*
 * Wraps toggleSelectAll as a no-argument function object that can be passed as a click handler.
 */
package com.brivelin.sixfootPro.biz.marker

/**
 * 标注库的全选切换回调。
 */
internal class MarkerLibrarySelectAll(
    private val actions: MarkerActions
) : () -> Unit {
    override fun invoke() {
        actions.toggleSelectAll()
    }
}
