/*
 * Wraps a LifelineViewModel as a (Boolean) -> Unit whose invoke passes each flag to setOpen.
 */
package com.brivelin.sixfootPro.biz.lifeline

private class OnOpenStateChangeRef(private val receiver: LifelineViewModel) : (Boolean) -> Unit {
    fun onOpenStateChange(isOpen: Boolean) = receiver.setOpen(isOpen)

    override fun invoke(p1: Boolean) {
        onOpenStateChange(p1)
    }
}
