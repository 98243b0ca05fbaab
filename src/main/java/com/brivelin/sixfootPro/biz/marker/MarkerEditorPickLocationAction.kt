package com.brivelin.sixfootPro.biz.marker

/**
 * Adapts pickPointLocation to a plain no-argument callback.
 */
class MarkerEditorPickLocationAction(
    private val receiver: MarkerActions
) : () -> Unit {
    override fun invoke() {
        receiver.editPointLocation()
    }
}
