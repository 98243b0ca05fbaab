/*
 * Wraps the fragment's requestClose in a reusable no-argument callback object.
 */
package com.brivelin.v3.detail.track3d

private class RequestCloseFunction(
    private val receiver: WorldWindTrack3DFragment,
) : () -> Unit {
    override fun invoke() {
        receiver.requestClose()
    }
}
