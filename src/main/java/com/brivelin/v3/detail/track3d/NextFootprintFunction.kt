/*
 * Wraps the view model's nextFootprint in a reusable one-Int-argument callback object.
 */
package com.brivelin.v3.detail.track3d

private class NextFootprintFunction(
    private val receiver: WorldWindTrack3DViewModel,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        receiver.nextFootprint(value)
    }
}
