/*
 * Adapts MarkerActions to a plain callback whose invocation calls only restoreAreaRange,
 * discarding the redraw.
 */
package com.brivelin.sixfootPro.biz.marker

internal class AreaRangeDiscardAction(
    private val actions: MarkerActions,
) : () -> Unit {

    override fun invoke() = dismissAndDiscard()

    fun dismissAndDiscard() {
        actions.restoreAreaRange() // the range before the redraw
    }
}
