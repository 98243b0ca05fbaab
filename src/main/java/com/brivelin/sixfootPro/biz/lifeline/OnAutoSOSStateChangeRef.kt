/*
 * A function object for a Boolean callback. Each value it receives is forwarded to the view
 * model's setBackgroundEnabled.
 */
package com.brivelin.sixfootPro.biz.lifeline

private class OnAutoSOSStateChangeRef(private val receiver: LifelineViewModel) : (Boolean) -> Unit {
    fun onAutoSOSStateChange(enabled: Boolean) = receiver.setBackgroundEnabled(enabled)

    override fun invoke(p1: Boolean) {
        onAutoSOSStateChange(p1)
    }
}
