/*
 * Wraps the fragment's cancelExport in a reusable no-argument callback object.
 */
package com.brivelin.v3.detail.track3d

private class ExportCancelFunction(
    private val receiver: WorldWindTrack3DFragment,
) : () -> Unit {
    override fun invoke() {
        receiver.cancelExport()
    }
}
