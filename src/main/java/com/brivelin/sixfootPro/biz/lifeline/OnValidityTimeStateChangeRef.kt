/*
 * Adapts a view model into an (Int) -> Unit. invoke passes its argument, named index, to
 * setWindowHours.
 */
package com.brivelin.sixfootPro.biz.lifeline

private class OnValidityTimeStateChangeRef(private val receiver: LifelineViewModel) : (Int) -> Unit {
    fun onValidityTimeStateChange(index: Int) = receiver.setWindowHours(index)

    override fun invoke(p1: Int) {
        onValidityTimeStateChange(p1)
    }
}
