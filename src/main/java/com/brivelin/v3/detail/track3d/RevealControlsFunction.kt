/*
 * Wraps the view model's revealControls in a reusable no-argument callback object.
 */
package com.brivelin.v3.detail.track3d

private class RevealControlsFunction(
    private val receiver: WorldWindTrack3DViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.revealControls()
    }
}
