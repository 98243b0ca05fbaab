package com.brivelin.sixfootPro.biz.marker

/**
 * Adapts editPointLocation, which opens the point map to pick the location, to a plain
 * no-argument callback.
 */
class MarkerEditorPickLocationAction(
    private val receiver: MarkerActions
) : () -> Unit {
    override fun invoke() {
        receiver.editPointLocation()
    }
}
