/*
 * Adapts MarkerActions to a plain callback: invoking it calls only continueAreaRangeRedraw.
 */
package com.brivelin.sixfootPro.biz.marker

internal class AreaRangeContinueAction(
    private val actions: MarkerActions,
) : () -> Unit {

    override fun invoke() = keepEditing()

    fun keepEditing() {
        actions.continueAreaRangeRedraw()
    }
}
