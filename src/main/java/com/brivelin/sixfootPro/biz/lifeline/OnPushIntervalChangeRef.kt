/*
 * Adapts a view model into a (Double) -> Unit. Each minutes value goes unchanged to
 * setDistanceMeters.
 */
package com.brivelin.sixfootPro.biz.lifeline

private class OnPushIntervalChangeRef(private val receiver: LifelineViewModel) : (Double) -> Unit {
    fun onPushIntervalChange(minutes: Double) = receiver.setDistanceMeters(minutes)

    override fun invoke(p1: Double) {
        onPushIntervalChange(p1)
    }
}
